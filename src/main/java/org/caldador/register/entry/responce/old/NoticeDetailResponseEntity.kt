package org.caldador.register.entry.responce.old

/**
 * Reply of wdNoticeService.getDetailNotice: the notice's title and its text (HTML).
 */
class NoticeDetailResponseEntity {
    var title: String? = null
    var content: String? = null
}
