package org.caldador.register.entry.responce

/**
 * One uploaded picture in the reply of mobile/upload.do.
 */
class OldUploadPicResponceItemDetail
