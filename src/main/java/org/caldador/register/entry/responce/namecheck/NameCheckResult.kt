package org.caldador.register.entry.responce.namecheck

/**
 * Reply of wdSelfNameServiceImp.foundCheck: whether the name may be used, and why not.
 */
class NameCheckResult {
    var pass: Boolean = false
    var msg: String? = null
}
