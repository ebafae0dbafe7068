package org.caldador.register.entry.responce

import java.io.Serializable

/**
 * A business to confirm (ebaicConfirmService.queryReqListBy*, or the web page's onLegacyConfirm JSON).
 */
class ConfimItem : Serializable {
    var gid: String? = null
    var idData = IdData()
    var isFromWeb = false

    class IdData : Serializable {
        var cerType: String? = null
        var cerNo: String? = null
        var isCompany = false
    }
}
