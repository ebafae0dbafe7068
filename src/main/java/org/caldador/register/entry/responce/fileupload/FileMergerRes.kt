package org.caldador.register.entry.responce.fileupload

/**
 * Reply of ebaicUploadFileService.buildFileRecord, mergePic and buildCustomDocRecord.
 */
class FileMergerRes
