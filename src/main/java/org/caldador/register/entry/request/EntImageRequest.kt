package org.caldador.register.entry.request

/**
 * Body of the confirmation face check and photo uploads (the ect/outer/file/confirm endpoints).
 */
class EntImageRequest {
    var faceImg: String? = null
    var info: String? = null
    var file: String? = null
    var identityId: String? = null
    var mobile: String? = null
}
