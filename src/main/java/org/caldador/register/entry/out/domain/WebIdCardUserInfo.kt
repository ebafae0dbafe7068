package org.caldador.register.entry.out.domain

import java.io.Serializable

/**
 * The person the web page asks to verify (the JSON of onIdentity / uploadOtherCertImg).
 */
class WebIdCardUserInfo : Serializable {
    var identityId: String? = null
    var entIdentityId: String? = null
    var certype: String? = null
    var cerno: String? = null
    var mobile: String? = null
    var isPersonIdCardOk = false
}
