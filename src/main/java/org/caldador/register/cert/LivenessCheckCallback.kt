/*
 * Builds a liveness-detection request from the captured image bytes and the user info held in
 * WebJsBridge, then returns a Completable that does the work on subscription. In debug mode it
 * opens the failure page directly. Otherwise it calls detectLiveStateImmi and routes by the
 * returned code: "04" or "05" open the result page, and any other code opens the failure page.
 * Each branch also finishes the host activity. Service errors go to the Completable through
 * ErrorFallbackFunc, which ends the stream empty, so no page opens on failure.
 */
package org.caldador.register.cert

import android.app.Activity
import com.wzg.kotlinlib.util.Timber
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.request.LiveStateImmiRequest
import org.caldador.register.event.ApiClient
import org.caldador.register.ui.activity.yuncong.LivenessLauncher
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.web.WebIdAuthFailResultFragment
import org.caldador.register.ui.fragment.web.WebIdAuthResultFragment
import org.caldador.register.ui.fragment.web.WebJsBridge
import org.caldador.register.uitls.ImageUtils
import org.jetbrains.anko.startActivity
import rx.Completable

class LivenessCheckCallback(private val hostActivity: Activity) : LivenessLauncher.FaceVerifyCallback {

    /**
     * The request is built as soon as verify is called, but nothing is sent until the returned
     * Completable is subscribed.
     */
    override fun verify(activity: BaseActivity, hostBack: Boolean, byteArray: ByteArray, info: String): Completable {
        val request = LiveStateImmiRequest()
        request.fileString = ImageUtils.encode(byteArray)
        request.identityId = WebJsBridge.userInfo.identityId
        request.mobile=WebJsBridge.userInfo.mobile
        Timber.d("onResult："+request.mobile)
        return Completable.create {
            // Debug mode skips the network call and always lands on the failure page with the
            // stored user info.
            if (ApiConfig.isDebug) {
                activity.startActivity<NomalShowActivity>(*arrayOf(
                        BaseActivity.ExtraKeys.dataKey() to WebJsBridge.userInfo,
                        "class" to WebIdAuthFailResultFragment::class.java
                ))
                this@LivenessCheckCallback.hostActivity.finish()
            } else {
                ApiClient.getService(activity)
                        .detectLiveStateImmi(request)
                        .onErrorResumeNext(ErrorFallbackFunc(it))
                        .subscribe { res ->
                            // "04" and "05" lead to the result page, anything else to the failure page
                            if (res.data == "04" || res.data == "05") {
                                activity.startActivity<NomalShowActivity>(*arrayOf(
                                        BaseActivity.ExtraKeys.dataKey() to res.data,
                                        "class" to WebIdAuthResultFragment::class.java
                                ))
                                this@LivenessCheckCallback.hostActivity.finish()
                            } else {
                                activity.startActivity<NomalShowActivity>(*arrayOf(
                                        BaseActivity.ExtraKeys.dataKey() to WebJsBridge.userInfo,
                                        "class" to WebIdAuthFailResultFragment::class.java
                                ))
                                this@LivenessCheckCallback.hostActivity.finish()
                            }

                            // The Completable completes only after one of the two pages has been
                            // opened.
                            it.onCompleted()

                        }

            }
        }

    }

}
