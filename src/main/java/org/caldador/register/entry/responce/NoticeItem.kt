package org.caldador.register.entry.responce

/**
 * One notice of wdNoticeService.getNoticeList.
 */
class NoticeItem {
    var noticeId: String? = null
    var title: String? = null
}
