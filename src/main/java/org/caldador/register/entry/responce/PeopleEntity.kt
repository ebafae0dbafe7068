package org.caldador.register.entry.responce

/**
 * Reply of ebaicLoginService.personLogin: the person's user.
 */
class PeopleEntity : UserEntity()
