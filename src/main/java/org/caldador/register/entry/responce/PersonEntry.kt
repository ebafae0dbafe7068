package org.caldador.register.entry.responce

/**
 * Reply of ebaicLoginService.personEntry and entEntry.
 */
class PersonEntry
