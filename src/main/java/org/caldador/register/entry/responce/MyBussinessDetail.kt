package org.caldador.register.entry.responce

import java.io.Serializable

/**
 * A business in detail (ebaicMyBusiService.get, ebaicElicMyBusiService.getReqInfo); censorNotion is
 * the reason it was sent back.
 */
class MyBussinessDetail : Serializable {
    var gid: String? = null
    var entName: String? = null
    var state: String? = null
    var censorNotion: String? = null
    var isFromWeb = false
}
