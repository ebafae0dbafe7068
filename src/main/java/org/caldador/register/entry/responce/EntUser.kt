package org.caldador.register.entry.responce

/**
 * Reply of ebaicLoginService.eEntLogin.
 */
class EntUser
