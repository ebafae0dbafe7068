/*
 * Web fragment that loads the fixed business login page under its own title, adding nothing else
 * to BaseWebFragment.
 */
package org.caldador.register.ui.fragment.web

class WebBussinessQueryFragment : org.caldador.register.ui.base.BaseWebFragment() {


    override fun getBaseUrl(): String {
        return "https://portal.example/mobile/BusinessLogin"
    }

    override fun getTitle(): String {
        return "进度查询"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
