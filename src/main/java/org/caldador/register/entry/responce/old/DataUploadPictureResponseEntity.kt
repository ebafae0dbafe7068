package org.caldador.register.entry.responce.old

/**
 * One picture of a document, sent in the pictureList of wdDocPicServiceImp.saveDoc.
 */
class DataUploadPictureResponseEntity
