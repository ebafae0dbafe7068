package org.caldador.register.entry.responce.fileupload

/**
 * One item of ebaicUploadFileService.isCanUpload.
 */
class FileStateItem
