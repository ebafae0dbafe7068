package org.caldador.register.entry.responce

/**
 * One of my businesses (list item, or the web page's onLegacyProgress JSON).
 */
class MyBussinessItem {
    var gid: String? = null
    var entName: String? = null
    var state: String? = null
    var isFromWeb = false
}
