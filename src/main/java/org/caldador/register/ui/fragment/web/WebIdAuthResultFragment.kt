/*
 * Web fragment that loads the identity result page for the string passed under argumentKey,
 * appended as the last URL path segment.
 */
package org.caldador.register.ui.fragment.web

class WebIdAuthResultFragment : org.caldador.register.ui.base.BaseWebFragment() {

    /**
     * Built once on first access; a null argument appends the text null to the URL.
     */
    private val url by lazy {
        "https://portal.example/mobile/IdentityResult/" + arguments!!.getString(org.caldador.register.ui.base.BaseFragment.argumentKey())
    }


    override fun getTitle(): String {
        return "认证结果"
    }

    override fun getBaseUrl(): String {
        return url
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
