package org.caldador.register.entry.out.domain

import java.io.Serializable

/**
 * An identity authentication (ebaicIdentityAuthService.get); screens pass it on as an extra.
 * flag: 0 uploaded, 1 passed, 2 failed, -1 not yet done.
 */
class IdentityBo : Serializable {
    var identityId: String? = null
    var isCompany = false
    var submitDate: String? = null
    var flag = 0
    var lockSign: String? = null
    var pictures: List<Picture> = emptyList()

    class Picture : Serializable {
        var fileId: String? = null
    }
}
