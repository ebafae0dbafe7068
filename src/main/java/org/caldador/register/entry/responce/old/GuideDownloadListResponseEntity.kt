package org.caldador.register.entry.responce.old

/**
 * One item of wdGuideServiceImp.getGuideDownloadList: a guide file (its id and name) and the kind of
 * enterprise (code) it is for.
 */
class GuideDownloadListResponseEntity {
    var fileId: String? = null
    var fileName: String? = null
    var entType: String? = null
}
