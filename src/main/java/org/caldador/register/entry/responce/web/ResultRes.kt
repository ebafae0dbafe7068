package org.caldador.register.entry.responce.web

/**
 * Reply of the ect/ endpoints (service2/FileUploadService), plain JSON {"data": ...}: a result code
 * ("04"/"05" = face check passed) or a URL.
 */
class ResultRes<T> {
    var data: T? = null
}
