/*
 * Web fragment that loads the fixed guide list page; getTitle returns an empty string, so no title
 * text is given.
 */
package org.caldador.register.ui.fragment.web

class WebGuildFragment : org.caldador.register.ui.base.BaseWebFragment() {


    override fun getBaseUrl(): String {
        return "https://portal.example/mobile/guidelist"
    }

    override fun getTitle(): String {
        return ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
