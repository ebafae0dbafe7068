package org.caldador.register.entry.responce

/**
 * Reply of ebaicLoginService.personEntry and entEntry: the identity authentication of the person or
 * enterprise that entered.
 */
class PersonEntry {
    var identityId: String? = null
}
