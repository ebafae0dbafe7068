package org.caldador.register.entry.responce.fileupload

/**
 * One material of a category, named when a file is recorded for it (buildFileRecord, mergePic).
 */
class FileUploadDetailItem {
    var refId: String? = null
    var refText: String? = null
    var dataType: String? = null
}
