package org.caldador.register.entry.request

/**
 * Body of ect/outer/file/identity/uiasImmiFaceImg.do (face check for other certificates).
 */
class LiveStateImmiRequest {
    var fileString: String? = null
    var identityId: String? = null
    var mobile: String? = null
}
