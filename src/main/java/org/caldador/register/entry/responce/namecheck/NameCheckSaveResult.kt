package org.caldador.register.entry.responce.namecheck

/**
 * Reply of wdSelfNameServiceImp.saveName: the id of the saved name check.
 */
class NameCheckSaveResult {
    var transactId: String? = null
}
