package org.caldador.register.entry.responce

/**
 * One stored file of the front/upload.do reply.
 */
class FileItem {
    var fileId: String? = null
    var thumbFileId: String? = null
}
