package org.caldador.register.entry.responce.namecheck

/**
 * Reply of wdSelfNameServiceImp.submit: what happens next.
 */
class NameCheckSubmitResult {
    var msg: String? = null
}
