package org.caldador.register.entry.responce.namecheck

/**
 * One name check of wdSelfNameServiceImp.getSelfNameList: the name and its state.
 */
class NameCheckItem {
    var entName: String? = null
    var state: String? = null
}
