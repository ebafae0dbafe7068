package org.caldador.register.entry.responce.fileupload

/**
 * Reply of ebaicUploadFileService.getCategoryConfigInfo.
 */
class FileUploadDetail
