package org.caldador.register.entry.request

/**
 * The name chosen for wdSelfNameServiceImp.checkSelfName: dataMap is the request.
 */
class NameCheckSelect {
    val dataMap: MutableMap<String, Any?> = HashMap()
}
