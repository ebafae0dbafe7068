package org.caldador.register.entry.request

/**
 * An ID-card upload; its data item is the body of the ect/outer/file/identity/saveCert*Img.do calls.
 */
class IdCardUploadRequest {
    var data: IdCardUploadRequestItem? = null

    class IdCardUploadRequestItem {
        var identityId: String? = null
        var cName: String? = null
        var startDate: String? = null
        var endDate: String? = null
        var frontImg: String? = null
        var backImg: String? = null
    }
}
