package org.caldador.register.entry.request

/**
 * Body of the hand-held ID and licence photo uploads (ect/outer/file/identity/uploadHandCert.do,
 * saveBlicImg.do).
 */
class HandImageRequest {
    var file: String? = null
    var identityId: String? = null
    var mobile: String? = null
}
