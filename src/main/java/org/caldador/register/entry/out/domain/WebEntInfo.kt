package org.caldador.register.entry.out.domain

import java.io.Serializable

import org.caldador.register.entry.request.EntImageRequest

/**
 * The person who confirms a business (the JSON of onBodyConfirm).
 */
class WebEntInfo : Serializable {
    var identityId: String? = null
    var mobile: String? = null

    /**
     * A face check, photo or signature upload for this person; the caller adds the image.
     */
    fun creatRequest() = EntImageRequest().also {
        it.identityId = identityId
        it.mobile = mobile
    }
}
