package org.caldador.register.ui.fragment.web

/**
 * The calls the web page makes on the native side, each with the page's JSON (or a name for
 * loadWxApp). release() is called when the page's view goes; it ends the bridge with onDestroy().
 */
interface WebBridge {
    fun onIdentity(json: String)

    fun onBody(json: String)

    fun onBodyWithID(json: String)

    fun onLicense(json: String)

    fun onBodyConfirm(json: String)

    fun uploadOtherCertImg(json: String)

    fun onOtherBody(json: String)

    fun onPortrait(json: String)

    fun onLegacyConfirm(json: String)

    fun onLegacyProgress(json: String)

    fun loadWxApp(name: String)

    fun release() {
        onDestroy()
    }

    fun onDestroy() {}
}
