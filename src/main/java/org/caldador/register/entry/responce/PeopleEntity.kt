package org.caldador.register.entry.responce

/**
 * Reply of ebaicLoginService.personLogin.
 */
class PeopleEntity
