package org.caldador.register.entry.responce.fileupload

/**
 * One category of ebaicUploadFileService.getUploadList.
 */
class FileInfoStateItem
