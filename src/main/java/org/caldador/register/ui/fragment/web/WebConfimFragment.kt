/*
 * Web fragment for business confirmation that picks one of two fixed portal pages from a boolean
 * argument.
 */
package org.caldador.register.ui.fragment.web

class WebConfimFragment : org.caldador.register.ui.base.BaseWebFragment() {

    /**
     * Read once: true under argumentKey loads BusinessConfirmList, while false or a missing key
     * loads ConfirmLogin; arguments must be set or the call throws.
     */
    private val url by lazy {
                if (arguments!!.getBoolean(org.caldador.register.ui.base.BaseFragment.argumentKey())) {
                    "https://portal.example/mobile/BusinessConfirmList"
                } else {
                    "https://portal.example/mobile/ConfirmLogin"
                }
    }

    override fun getTitle(): String {
        return "业务确认"
    }

    override fun initData() {
        super.initData()
    }

    override fun getBaseUrl(): String {
        return url
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
