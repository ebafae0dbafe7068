package org.caldador.register.entry.responce.old

/**
 * One item of wdGuideServiceImp.getGuideDownloadList.
 */
class GuideDownloadListResponseEntity
