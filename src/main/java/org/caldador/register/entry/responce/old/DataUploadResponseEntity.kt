package org.caldador.register.entry.responce.old

/**
 * One document of wdDocPicServiceImp.getList, saved back with its pictures by saveDoc.
 */
class DataUploadResponseEntity {
    var gid: String? = null
    var typeCode: String? = null
    var docName: String? = null
    var groupSn: String? = null
}
