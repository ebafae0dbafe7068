/*
 * Web fragment that shows the image-comparison failure page at a fixed URL. In debug builds it
 * also calls the bridge's onBodyWithID with an empty string one second after initData.
 */
package org.caldador.register.ui.fragment.web

class WebIdAuthFailResultFragment : org.caldador.register.ui.base.BaseWebFragment() {

    /**
     * Lazy, so the dataKey argument is cast only on first access; a missing argument or a value of
     * another type then throws.
     */
    private val userInfo by lazy {
        arguments!!.get(org.caldador.register.ui.base.BaseActivity.ExtraKeys.dataKey()) as org.caldador.register.entry.out.domain.WebIdCardUserInfo
    }

    private val url by lazy {
        "https://portal.example/mobile/ImgCompareFail"
    }

    override fun initData() {
        super.initData()
        if (org.caldador.register.api.ApiConfig.isDebug) {
            // Handler() binds to the calling thread's looper. Debug builds call onBodyWithID 1000
            // ms later, and only if getBridge() is non-null then.
            android.os.Handler()
                    .postDelayed(object : Runnable {
                        override fun run() {
                            // The bridge is fetched when the delay ends, not when it is posted.
                            getBridge()?.onBodyWithID("")
                        }
                    }, 1000)
        }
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
