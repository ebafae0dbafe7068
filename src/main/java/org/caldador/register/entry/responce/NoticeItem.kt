package org.caldador.register.entry.responce

/**
 * One notice of wdNoticeService.getNoticeList.
 */
class NoticeItem {
    var title: String? = null
}
