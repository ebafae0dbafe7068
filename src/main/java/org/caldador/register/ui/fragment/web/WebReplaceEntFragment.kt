package org.caldador.register.ui.fragment.web

/**
 * Loads the licence replacement page from a fixed URL.
 */
class WebReplaceEntFragment : org.caldador.register.ui.base.BaseWebFragment() {

    override fun getBaseUrl(): String {
        return "https://portal.example/mobile/ReplaceEnt"
    }

    override fun getTitle(): String {
        return "企业换照"
    }
}
