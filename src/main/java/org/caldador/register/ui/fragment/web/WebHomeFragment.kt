/*
 * Home web fragment that loads the fixed mobile index page. When loading finishes or times out, it
 * posts WebLoadSuccessEvent("1") on mEventBus, so listeners hear that loading ended either way. In
 * debug builds initData also sends a sample WebIdCardUserInfo as JSON through the bridge.
 */
package org.caldador.register.ui.fragment.web

import com.google.gson.Gson

class WebHomeFragment : org.caldador.register.ui.base.BaseWebFragment() {

    private val url = "https://portal.example/mobile/mobileindex"

    override fun getBaseUrl(): String {
        return url
    }

    override fun getTitle(): String {
        return "业务确认"
    }

    override fun initData() {
        super.initData()
        // Debug builds push sample identity data to the page
        if (org.caldador.register.api.ApiConfig.isDebug) {
            // The sample object is built with fixed test values and serialized with Gson before it
            // goes to the page.
            val webIdCardUserInfo = org.caldador.register.entry.out.domain.WebIdCardUserInfo()
            webIdCardUserInfo.identityId = "1234"
            webIdCardUserInfo.certype = "55"
            webIdCardUserInfo.mobile = "122"
            // If getBridge() is null, the sample data is not sent.
            getBridge()?.uploadOtherCertImg(Gson().toJson(webIdCardUserInfo))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onProgressComplete() {
        super.onProgressComplete()
        mEventBus.post(org.caldador.register.event.WebLoadSuccessEvent("1"))
    }

    override fun onLoadTimeout() {
        super.onLoadTimeout()
        // A timeout posts the same event as a finished load, so subscribers cannot tell the two
        // apart.
        mEventBus.post(org.caldador.register.event.WebLoadSuccessEvent("1"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
