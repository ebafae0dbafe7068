package org.caldador.register.entry.responce

/**
 * Reply of ebaicLoginService.eEntLogin: the enterprise's user.
 */
class EntUser : UserEntity()
