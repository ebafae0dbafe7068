package org.caldador.register.entry.responce

/**
 * Reply of ebaicConfirmService.queryBackDeatil: processNotion is the reason the business was sent back.
 */
class ConfimRefuseDetail {
    var processNotion: String? = null
}
