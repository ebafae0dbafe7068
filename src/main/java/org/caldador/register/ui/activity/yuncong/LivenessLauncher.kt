/*
 * Starts one of two face-capture flows and passes the captured face to a caller-supplied
 * FaceVerifyCallback, whose returned Completable decides what happens next. The silent flow stores
 * a SilentCallback in SilentResultHolder.listener and then opens SilentActivity. The liveness flow
 * builds a CwLiveConfig from App.cwDemoConfig and hands a LivenessCallback to the SDK's
 * LiveStartActivity. When verification fails, both flows map the exception to a toast message and
 * start capture again, except NmgUnsupportException, which is only logged and ends the flow.
 */
package org.caldador.register.ui.activity.yuncong

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import cn.lansatec.dev.mobilebank.App
import cn.lansatec.libproject.LiveStartActivity
import cn.lansatec.libproject.callback.FrontDetectCallback
import cn.lansatec.libproject.config.CwLiveConfig
import cn.lansatec.libproject.entity.LiveInfo
import cn.lansatec.util.ImgUtil
import com.google.gson.JsonSyntaxException
import com.wzg.kotlinlib.util.Timber
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.caldador.register.exception.NmgUnsupportException
import org.caldador.register.ui.activity.silent.SilentActivity
import org.caldador.register.ui.activity.silent.SilentResultHolder
import org.caldador.register.ui.activity.silent.SilentResultHolder.SilentResultListener
import org.caldador.register.ui.base.BaseActivity
import org.jetbrains.anko.startActivity
import rx.Completable
import rx.Subscription

class LivenessLauncher {
    /**
     * Members here are called on the class itself, for example
     * LivenessLauncher.startLiveness(activity, callback).
     */
    companion object Launcher {

        /**
         * The listener is assigned before SilentActivity starts, so a result captured in that
         * activity reaches this callback. Each call replaces whatever listener was stored before.
         */
        fun startSilent(activity: Activity, callback: FaceVerifyCallback) {
            SilentResultHolder.listener = SilentCallback(callback)
            activity.startActivity(Intent(activity, SilentActivity::class.java))
        }

        /*
                视频活体启动
                 */
        fun startLiveness(activity: Activity, callback: FaceVerifyCallback) {
            // Every call builds a new config and a new LivenessCallback. Most settings are copied
            // from App.cwDemoConfig, but returnActionPic and the bottom tip text are fixed here.
            CwLiveConfig().licence(App.cwDemoConfig.licence)
                .facing(App.cwDemoConfig.cwLiveConfig.facing)
                .hackMode(App.cwDemoConfig.cwLiveConfig.hackMode)
                .actionList(App.cwDemoConfig.cwLiveConfig.actionList)
                .actionCount(App.cwDemoConfig.cwLiveConfig.actionCount)
                .randomAction(App.cwDemoConfig.cwLiveConfig.isRandomAction)
                .prepareStageTimeout(App.cwDemoConfig.cwLiveConfig.prepareStageTimeout)
                .actionStageTimeout(App.cwDemoConfig.cwLiveConfig.actionStageTimeout)
                .playSound(App.cwDemoConfig.cwLiveConfig.isPlaySound)
                .showSuccessResultPage(App.cwDemoConfig.cwLiveConfig.isShowSuccessResultPage)
                .showFailResultPage(App.cwDemoConfig.cwLiveConfig.isShowFailResultPage)
                .showReadyPage(App.cwDemoConfig.cwLiveConfig.isShowReadyPage)
                .returnActionPic(false)
                .saveLogoPath(App.cwDemoConfig.cwLiveConfig.saveLogoPath)
                .imageCompressionRatio(App.cwDemoConfig.cwLiveConfig.imageCompressionRatio)
                .frontDetectCallback(LivenessCallback(callback, activity))
                .bottomTipsString("您正在使用人脸识别")
                .startActivty(activity, LiveStartActivity::class.java)
        }

        /**
         * Restarts the whole liveness flow with the same activity and callback. Because onError
         * calls this, repeated verify failures keep reopening capture until one succeeds or an
         * NmgUnsupportException ends the flow.
         */
        fun retry(activity: Activity, callback: FaceVerifyCallback) {
            startLiveness(activity, callback)
        }

        class LivenessCallback(private val callback: FaceVerifyCallback, private val activity: Activity) :
            FrontDetectCallback {
            /**
             * Cancel and SDK failure only log, so FaceVerifyCallback.verify is never called and
             * the caller gets no result for these cases.
             */
            override fun onLivenessCancel(stage: Int) {
                Timber.d("onLivenessCancel")
            }

            override fun onLivenessFail(errorCode: Int) {
                Timber.d("onLivenessFail")
            }

            override fun onLivenessSuccess(liveInfo: LiveInfo) {
                // Casts the launching activity to BaseActivity and reads faceInfoList[0], so a
                // non-BaseActivity caller or an empty face info list throws here, before verify is
                // called. The SDK reports from its detection thread, and verify shows a dialog and
                // starts screens, so it runs on the UI thread.
                activity.runOnUiThread { callback.verify(activity as BaseActivity, true, liveInfo.bestFace,liveInfo.faceInfoList[0])
                    .subscribe(object : Completable.CompletableSubscriber {
                        // On success this only logs and does not finish the activity, unlike the
                        // silent flow.
                        override fun onCompleted() {
                            Timber.d("onCompleted")
                        }

                        override fun onSubscribe(d: Subscription?) {
                        }

                        override fun onError(e: Throwable?) {
                            // The message starts as the generic fallback and is replaced per
                            // exception type. For example, a SocketTimeoutException leads to the
                            // network-retry text. The three network branches produce the same
                            // text.
                            var msg = "未知错误"
                            when (e) {
                                is UnknownHostException -> msg = "网络不稳定，请重试！"
                                is IOException -> msg = "网络不稳定，请重试！"
                                is SocketTimeoutException -> msg = "网络不稳定，请重试！"
                                is NmgUnsupportException -> {
                                    Timber.e("内蒙古不支持的方法:${e.method}")
                                    // Returning here skips both the toast and the retry, so the
                                    // liveness flow stops without any visible message.
                                    return
                                }
                                else -> {
                                    Timber.e("未知错误", e)
                                    // An unrecognised exception whose message is null still shows
                                    // the generic fallback text.
                                    msg = e?.message ?: "未知错误"
                                }
                            }
                            (activity as BaseActivity).toast2(msg)
                            retry(activity, callback)
                        }
                    }) }
            }

        }
        /*
                静默启动
                */
        class SilentCallback(val callback: FaceVerifyCallback) : SilentResultListener {
            /**
             * The bitmap is compressed to JPEG at quality 80, and faceInfo is passed as an empty
             * string. A null activity, or one that isn't a BaseActivity, makes the cast throw
             * before verify runs.
             */
            override fun onImageCaptured(activity: Activity?, bitmap: Bitmap?) {
                callback.verify(activity as BaseActivity, true, ImgUtil.bitmapToByte(bitmap, Bitmap.CompressFormat.JPEG, 80), "" )
                    .subscribe(object : Completable.CompletableSubscriber {
                        override fun onCompleted() {
                            // Closes the capturing activity only after verify completes.
                            activity.finish()
                        }

                        override fun onSubscribe(d: Subscription?) {
                        }

                        override fun onError(e: Throwable?) {
                            var msg = "未知错误"
                            when (e) {
                                is UnknownHostException -> msg = "网络不稳定，请重试！"
                                is IOException -> msg = "网络不稳定，请重试！"
                                is SocketTimeoutException -> msg = "网络不稳定，请重试！"
                                is NmgUnsupportException -> {
                                    Timber.e("内蒙古不支持的方法:${e.method}")
                                    return
                                }
                                is JsonSyntaxException -> {
                                    // Only the silent flow maps JsonSyntaxException to a specific
                                    // message, here the non-working-hours text. In the liveness
                                    // flow this exception falls into the generic branch.
                                    msg = "当前为非工作时间"
                                }
                                else -> {
                                    Timber.e("未知错误", e)
                                    msg = e?.message ?: "未知错误"
                                }
                            }
                            (activity as BaseActivity).toast2(msg)
                            // On failure a fresh SilentActivity is started with extraResultCode set to
                            // 300, and the stored listener stays the same. The capturing activity
                            // is finished only on success.
                            activity.startActivity<SilentActivity>(SilentActivity.extraResultCode to 300)
                        }
                    })
            }

        }
    }

    /**
     * Both launch paths call verify with isLiveness set to true. The liveness path passes the
     * SDK's best face and its first face-info entry, and the silent path passes JPEG bytes with an
     * empty faceInfo.
     */
    interface FaceVerifyCallback {
        /** verify方法需返回一个Completable，成功后触发onCompleted，失败触发onError */
        fun verify(activity: BaseActivity, isLiveness: Boolean, faceImage: ByteArray, faceInfo: String): Completable
    }
}
