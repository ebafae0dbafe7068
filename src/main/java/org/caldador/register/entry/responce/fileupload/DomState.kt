package org.caldador.register.entry.responce.fileupload

/**
 * Reply of ebaicUploadFileService.isDownloadPDF.
 */
class DomState
