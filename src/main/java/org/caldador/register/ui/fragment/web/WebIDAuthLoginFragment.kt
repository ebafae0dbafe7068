/*
 * Web fragment that loads the fixed identity login page under its own title, adding nothing else
 * to BaseWebFragment.
 */
package org.caldador.register.ui.fragment.web

class WebIDAuthLoginFragment : org.caldador.register.ui.base.BaseWebFragment() {


    override fun getBaseUrl(): String {
        return "https://portal.example/mobile/IdentityLogin"
    }

    override fun getTitle(): String {
        return "身份确认"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
