/*
 * Web fragment that loads the fixed mobile phone check page; the URL is built lazily but never
 * changes.
 */
package org.caldador.register.ui.fragment.web

class WebMobileCheckFragment: org.caldador.register.ui.base.BaseWebFragment() {

    private val url by lazy {
        "https://portal.example/mobile/MobTelCheck"
    }


    override fun getTitle(): String {
       return "手机验证"
    }

    override fun getBaseUrl(): String {
        return url
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
