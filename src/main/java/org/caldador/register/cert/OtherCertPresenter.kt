/*
 * Runs the other-certificate flow for a fragment. uploadOtherCertImg parses the JSON into user
 * info and stores it in WebJsBridge.userInfo. It then registers an OCR result callback in
 * OcrCallbackHolder that matches the certificate type, and opens OcrActivity. When OCR returns,
 * that callback uploads the encoded images and starts the liveness check with
 * LivenessCheckCallback. onOtherBody skips the OCR and upload steps and goes straight to the
 * liveness check. The shared user info must be set before the callbacks run, because they read
 * identityId from it.
 */
package org.caldador.register.cert

import android.app.Activity
import com.google.gson.Gson
import com.wzg.kotlinlib.util.Timber
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.out.domain.WebIdCardUserInfo
import org.caldador.register.entry.request.IdCardUploadRequest
import org.caldador.register.event.ApiClient
import org.caldador.register.event.OcrCallbackHolder
import org.caldador.register.ui.activity.yuncong.LivenessLauncher
import org.caldador.register.ui.activity.yuncong.OcrActivity
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.fragment.idauth.PicType
import org.caldador.register.ui.fragment.web.WebJsBridge
import org.caldador.register.uitls.ImageUtils
import org.jetbrains.anko.startActivity

class OtherCertPresenter(private val fragment: BaseFragment) : OtherCertCallback {

    override fun onOtherBody(json: String) {
        Timber.d("onOtherBody:" + json)
        startLivenessCheck(fragment.activity)
    }

    override fun uploadOtherCertImg(json: String) {
        Timber.d("uploadOtherCertImg::" + json)

        val info = Gson().fromJson(json, WebIdCardUserInfo::class.java)
        // Stored globally because the OCR callbacks and LivenessCheckCallback later read
        // identityId and mobile from it.
        WebJsBridge.userInfo = info
        try {
            // Only certype "55" and "62" open the scanner; any other value does nothing. In each
            // branch the callback is registered before the activity starts, so the OCR result has
            // a handler.
            when {
                info.certype == "55" -> {
                    setCert55Callback()
                    fragment.startActivity<OcrActivity>(
                            "data" to PicType.cert551
                    )

                }

                info.certype == "62" -> {
                    setCert62Callback()
                    fragment.startActivity<OcrActivity>(
                            "data" to PicType.cert62
                    )
                }
            }
        }catch (e:Exception){
            // Failures while registering or starting the scanner show a toast, with the fixed text
            // when the exception message is null; the Gson parse above sits outside this try.
            fragment.toast2(e.message?:"参数异常")
        }



    }

    // Uploads front and back images of the scanned certificate, then starts the liveness check
    private fun setCert55Callback() {
        Timber.d("getCert55OcrResult")
        OcrCallbackHolder.certCallback = OcrCallbackHolder.CertResultCallback { activity, front, back ->

                val item = IdCardUploadRequest.IdCardUploadRequestItem()
                item.identityId = WebJsBridge.userInfo.identityId
                item.frontImg = ImageUtils.encode(PicType.cert551, front)
                item.backImg=ImageUtils.encode(PicType.cert551, back)
                // The cast requires the OCR host activity to be a BaseActivity, and the liveness
                // check starts only after the upload emits a result.
                ApiClient.getService(activity as BaseActivity)
                        .uploadCert55Item(item)
                        .subscribe {
                            startLivenessCheck(activity)
                        }

        }
    }

    // Uploads the front image of the scanned certificate (skipped in debug), then starts the liveness check
    private fun setCert62Callback() {
        OcrCallbackHolder.certCallback = OcrCallbackHolder.CertResultCallback { activity, front, _ ->

                val item = IdCardUploadRequest.IdCardUploadRequestItem()
                item.identityId = WebJsBridge.userInfo.identityId
                item.frontImg = ImageUtils.encode(PicType.cert62, front)
                // In debug mode the item built above is not uploaded, and the flow moves straight
                // to the liveness check.
                if (ApiConfig.isDebug) {
                    startLivenessCheck(activity)
                }else{
                    ApiClient.getService(activity as BaseActivity)
                            .uploadCert62Item(item)
                            .subscribe {
                                startLivenessCheck(activity)
                            }

                }
        }
    }

    private fun startLivenessCheck(hostActivity: Activity) {
        LivenessLauncher.startLiveness(hostActivity, LivenessCheckCallback(hostActivity))
    }
}
