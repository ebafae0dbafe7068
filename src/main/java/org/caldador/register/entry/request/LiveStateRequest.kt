package org.caldador.register.entry.request

/**
 * Body of ect/outer/file/identity/faceCompare.do (face check for the ID card).
 */
class LiveStateRequest {
    var faceImg: String? = null
    var identityId: String? = null
    var mobile: String? = null
    var info: String? = null
}
