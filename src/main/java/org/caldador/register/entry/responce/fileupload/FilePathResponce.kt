package org.caldador.register.entry.responce.fileupload

/**
 * Reply of wdSelfNameServiceImp.getFilePath: str is the URL of the file.
 */
class FilePathResponce {
    var str: String = ""
}
