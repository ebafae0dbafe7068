package org.caldador.register.entry.responce.old

/**
 * Reply of wdNoticeService.getDetailNotice.
 */
class NoticeDetailResponseEntity
