package org.caldador.register.entry.responce.namecheck

/**
 * One investor certificate type of wdSelfNameServiceImp.queryInvCerType.
 */
class InvCerTypes {
    var text: String? = null
}
