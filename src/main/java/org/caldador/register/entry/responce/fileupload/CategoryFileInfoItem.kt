package org.caldador.register.entry.responce.fileupload

/**
 * One file of ebaicUploadFileService.getCategoryFileInfo.
 */
class CategoryFileInfoItem
