package org.caldador.register.entry.responce.namecheck

/**
 * Reply of wdSelfNameServiceImp.querySelfNameIndCo: the industry terms that hold the text asked for.
 */
class NameCheckIndCo {
    var list: List<ValueText>? = null
}
