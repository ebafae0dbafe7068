/*
 * Callbacks that receive JSON strings for the other-certificate flow.
 */
package org.caldador.register.cert

interface OtherCertCallback {

    fun onOtherBody(json: String)

    fun uploadOtherCertImg(json: String)
}
