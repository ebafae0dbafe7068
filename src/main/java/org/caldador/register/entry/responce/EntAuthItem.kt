package org.caldador.register.entry.responce

/**
 * One authorised licence of ebaicElicEntAuthService.getList.
 */
class EntAuthItem
