/*
 * Links a web page's script calls to native identity and business-licence checks. Each entry point
 * parses a JSON payload with Gson, starts the OCR, camera or liveness screen, uploads the captured
 * image through ApiClient, and opens a result screen picked from the server's reply. The parsed
 * person is kept in the companion `userInfo`, which later steps read. onIdentity or onLicense must
 * therefore run before onBody, onBodyWithID, the OCR callback or the hand and company camera
 * events, or the lateinit read throws. Camera results come back through static holders set just
 * before a screen is launched, or as sticky EventBus events; init registers with the bus and
 * onDestroy must unregister.
 */
package org.caldador.register.ui.fragment.web

import android.app.Activity
import android.graphics.Bitmap

import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wzg.kotlinlib.util.DateUtil
import com.wzg.kotlinlib.util.Timber

import org.caldador.register.api.ApiConfig
import org.caldador.register.base.sService
import org.caldador.register.cert.OtherCertPresenter
import org.caldador.register.entry.out.domain.WebEntInfo
import org.caldador.register.entry.out.domain.WebIdCardUserInfo
import org.caldador.register.entry.request.HandImageRequest
import org.caldador.register.entry.request.IdCardUploadRequest
import org.caldador.register.entry.request.LiveStateRequest
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.entry.responce.MyBussinessItem
import org.caldador.register.entry.responce.web.ResultRes
import org.caldador.register.event.ApiClient
import org.caldador.register.event.CameraEvent
import org.caldador.register.event.OcrCallbackHolder
import org.caldador.register.server.BussinessService
import org.caldador.register.ui.activity.CamerActivity
import org.caldador.register.ui.activity.confim.ConfimGuidActivity
import org.caldador.register.ui.activity.confim.ConfimSinActivity
import org.caldador.register.ui.activity.yuncong.LivenessLauncher
import org.caldador.register.ui.activity.yuncong.OcrActivity
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.el.EntMyBussDetailFragment
import org.caldador.register.ui.fragment.idauth.PicType
import org.caldador.register.uitls.ImageUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.json.JSONObject

import rx.Completable
import rx.Observable

/**
 * Keeps a reference to its host fragment. The fragment supplies the activity, arguments, toasts
 * and services for every flow, so the bridge is only usable while that fragment is attached.
 */
class WebJsBridge(val fragment: BaseFragment) : WebBridge {
    companion object {
        /**
         * Shared across all bridge instances and written only by onIdentity. Callbacks registered
         * here read it later, after the user returns from other screens, so it holds whichever
         * identity was parsed last.
         */
        lateinit var userInfo: WebIdCardUserInfo
    }

    /**
     * Receives the other-certificate calls, which are passed straight through with no parsing
     * here.
     */
    private val certHelper = OtherCertPresenter(fragment)

    private val eventBus = EventBus.getDefault()

    /**
     * Registration makes onCamered live right away. Because it subscribes to sticky events, a
     * CameraEvent posted before this bridge existed is delivered as soon as it registers.
     */
    init {
        Timber.d("init:" + fragment.javaClass.simpleName)
        eventBus.register(this)
    }

    override fun uploadOtherCertImg(json: String) {
        certHelper.uploadOtherCertImg(json)
    }

    override fun onOtherBody(json: String) {
        certHelper.onOtherBody(json)
    }

    /**
     * Licence requests take the same path as identity requests, so the payload must parse as
     * WebIdCardUserInfo.
     */
    override fun onLicense(json: String) {
        onIdentity(json)
    }

    /**
     * Must be called when the fragment goes away; otherwise the bus keeps this bridge and its
     * fragment alive and onCamered keeps firing.
     */
    override fun onDestroy() {
        Timber.d("onDestory:" + fragment.javaClass.simpleName)
        eventBus.unregister(this)
    }

    /**
     * Opens the detail screen for a business item picked on the web page. Items in the
     * returned-for-changes state first fetch the review notes, then fetch the detail, so the notes
     * can be shown with it.
     */
    override fun onLegacyProgress(json: String) {
        Timber.d("onLegacyProgress")

        try {
            val item = Gson().fromJson(json, MyBussinessItem::class.java)
            item.isFromWeb = true
            var needUpload = "2" == "2"
            // needUpload ends up true only for the returned-for-changes and not-submitted states;
            // it is passed to the detail screen as an extra.
            needUpload = needUpload && (item.state == "退回修改" || item.state == "未提交")
            if (item.state == "退回修改") {
                var processNotion: String? = null
                // flatMap chains the two requests in order. processNotion is captured from the
                // first reply before the second request's result is handled.
                fragment.sService.queryBackDeatil(item.gid)
                        .flatMap { detail ->
                            processNotion = detail.processNotion
                            fragment.sService.getMyBuinessDetail(item.gid, BussinessService.MODLE_ALL_EL)
                        }
                        .subscribe { detail ->
                            detail.gid = item.gid
                            // Falls back to a fixed label when the review record has no notes.
                            detail.censorNotion = processNotion ?: "未知"
                            detail.isFromWeb = true
                            fragment.activity?.startActivity<NomalShowActivity>(BaseFragment.DATA_KEY to detail, "modle" to BussinessService.MODLE_ALL_EL, "needUpload" to needUpload, "class" to EntMyBussDetailFragment::class.java)
                        }
            } else {
                // All other states skip the review query and load only the detail.
                fragment.sService.getMyBuinessDetail(item.gid, BussinessService.MODLE_ALL_EL)
                        .subscribe { detail ->
                            detail.gid = item.gid
                            detail.isFromWeb = true
                            fragment.activity?.startActivity<NomalShowActivity>(BaseFragment.DATA_KEY to detail, "modle" to BussinessService.MODLE_ALL_EL, "needUpload" to needUpload, "class" to EntMyBussDetailFragment::class.java)
                        }
            }
        } catch (e: Exception) {
            // Only parse and setup errors land here. Failures of the asynchronous requests happen
            // later and are not caught by this block.
            fragment.toast2(e.message ?: "参数异常")
        }
    }

    /**
     * Sends the user to one of two steps. If an enterprise identity id is present and the personal
     * ID card is already marked valid, the company licence photo is taken next. Otherwise, the ID
     * card is read by OCR first.
     */
    override fun onIdentity(info: String) {
        Timber.d("onIdentity" + info)
        try {
            val identity = Gson().fromJson(info, WebIdCardUserInfo::class.java)
            // Stored before branching, so the OCR callback and later camera results can read it.
            userInfo = identity

            if (!identity.entIdentityId.isNullOrEmpty() && identity.isPersonIdCardOk) {
                fragment.startActivity<CamerActivity>("data" to PicType.company, "needConfim" to true)
            } else {
                // The callback must be in place before OcrActivity starts, since the OCR screen
                // reports through OcrCallbackHolder rather than a result intent.
                registerOcrCallback()
                fragment.startActivity<OcrActivity>()
            }
        } catch (e: Exception) {
            fragment.toast2(e.message ?: "参数异常")
        }
    }

    /**
     * Runs face liveness for the stored person. The fragment's activity must be non-null, or the
     * `!!` throws.
     */
    override fun onBody(json: String) {
        Timber.d("onBody")
        val activity = fragment.activity!!
        LivenessLauncher.retry(activity, object : LivenessLauncher.FaceVerifyCallback {
            override fun verify(activity: BaseActivity, isLiveness: Boolean, image: ByteArray, faceInfo: String)
                    : Completable {
                Timber.d("onResult")
                val request = LiveStateRequest()
                request.faceImg = ImageUtils.encode(image)
                request.identityId = userInfo.identityId
                request.mobile = userInfo.mobile
                request.info = faceInfo
                // The Completable tells LivenessLauncher how verification ended. A network error
                // goes to onError; any server reply completes it after the next screen is opened.
                return Completable.create { emitter ->
                    ApiClient.getService(activity)
                            .detectLiveState(request)
                            .onErrorResumeNext { e ->
                                emitter.onError(e)
                                // Returning an empty stream after signalling the error means the
                                // subscribe block below never runs for a failed request.
                                Observable.empty<ResultRes<String>>()
                            }
                            .subscribe { res ->
                                if (res.data != null && (res.data == "04" || res.data == "05")) {
                                    // A reply of "04" or "05" opens the result screen with that
                                    // code. Any other value, including null, opens the failure
                                    // screen with the stored userInfo. Both branches finish the
                                    // host fragment.
                                    activity.startActivity<NomalShowActivity>(BaseActivity.DATA_KEY to res.data, "class" to WebIdAuthResultFragment::class.java)
                                    fragment.finish()
                                    emitter.onCompleted()
                                } else {
                                    activity.startActivity<NomalShowActivity>(BaseActivity.DATA_KEY to userInfo, "class" to WebIdAuthFailResultFragment::class.java)
                                    fragment.finish()
                                    emitter.onCompleted()
                                }

                            }
                }
            }
        })
    }

    /**
     * Takes a photo of the person holding their ID card. The callback is set before the camera
     * starts so the captured bitmap is handed to it.
     */
    override fun onBodyWithID(json: String) {
        Timber.d("onBodyWithID")

        CallbackHolder.setCallback { camera: BaseFragment, image: Bitmap ->
            val data = ImageUtils.encode(PicType.hand, image)
            val request = HandImageRequest()
            request.file = data
            request.identityId = userInfo.identityId
            request.mobile = userInfo.mobile
            ApiClient.getService(camera).uploadHandImage(request).subscribe {
                // With no enterprise id the flow ends on the result screen. Otherwise, the company
                // licence photo is requested next.
                if (userInfo.entIdentityId.isNullOrEmpty()) {
                    // If the reply or its data is null, "03" is shown instead.
                    camera.activity?.startActivity<NomalShowActivity>(BaseActivity.DATA_KEY to (it?.data
                            ?: "03"), "class" to WebIdAuthResultFragment::class.java)
                } else {
                    camera.startActivity<CamerActivity>("data" to PicType.company, "needConfim" to true)
                }
                // Clearing the holder after upload stops a later camera capture from re-running
                // this upload.
                CallbackHolder.setCallback(null)
            }
        }
        fragment.startActivity<CamerActivity>("data" to PicType.hand, "needConfim" to true)
    }

    /**
     * Face liveness for an enterprise applicant. The request is built from the parsed WebEntInfo,
     * and the face image and liveness info are added to it.
     */
    override fun onBodyConfirm(info: String) {
        Timber.d("onBodyConfirm")
        try {
            val entInfo = Gson().fromJson(info, WebEntInfo::class.java)
            val activity = fragment.activity!!
            LivenessLauncher.retry(activity, object : LivenessLauncher.FaceVerifyCallback {

                override fun verify(activity: BaseActivity, isLiveness: Boolean, image: ByteArray, faceInfo: String)
                        : Completable {

                    val request = entInfo.creatRequest()
                    request.faceImg = ImageUtils.encode(image)
                    request.info = faceInfo

                    return Completable.create { emitter ->

                        ApiClient.getService(activity)
                                .detectEntImage(request)
                                .onErrorResumeNext { e ->
                                    emitter.onError(e)
                                    Observable.empty<ResultRes<String>>()
                                }
                                .subscribe { res ->
                                    if (res.data == "05"
                                            || res.data == "04") {
                                        // "05" or "04" goes to the confirmation screen marked as
                                        // coming from the web. Every other reply goes to the
                                        // mobile check screen. The emitter completes either way.
                                        activity.startActivity<ConfimSinActivity>(
                                                BaseActivity.DATA_KEY to entInfo,
                                                "isFromWebFirst" to true)
                                    } else {
                                        activity.startActivity<NomalShowActivity>(BaseFragment.DATA_KEY to entInfo, "class" to WebMobileCheckFragment::class.java)
                                    }
                                    emitter.onCompleted()
                                }
                    }
                }
            })
        } catch (e: Exception) {
            fragment.toast2(e.message ?: "参数异常")
        }
    }

    /**
     * Marks the confirmation item as coming from the web before the guide screen receives it.
     */
    override fun onLegacyConfirm(json: String) {
        Timber.d("onLegacyConfirm")
        try {
            val item = Gson().fromJson(json, ConfimItem::class.java)
            item.isFromWeb = true
            fragment.startActivity<ConfimGuidActivity>(BaseFragment.DATA_KEY to item)
        } catch (e: Exception) {
            fragment.toast2(e.message ?: "参数异常")
        }
    }

    /**
     * Requests a self photo. The result arrives in onCamered as a PicType.self event, which
     * uploads it as the enterprise image.
     */
    override fun onPortrait(info: String) {
        Timber.d("onPortrait")
        fragment.startActivity<CamerActivity>("data" to PicType.self, "needConfim" to true, "isBack" to false)
    }

    /**
     * Maps the web page's type key to one of two configured mini programs. An unknown key only
     * shows a toast.
     */
    override fun loadWxApp(type: String) {
        when (type) {
            "dzyyzz" -> goWxMiniProgram(ApiConfig.wxOriginalId, ApiConfig.companyPagePath, "电子营业执照")
            "wxect" -> goWxMiniProgram(ApiConfig.wxMiniOriginalId, ApiConfig.homePagePath, "北京e窗通")
            else -> fragment.toast2("未知类别:$type")
        }
    }

    fun goWxMiniProgram(username: String, path: String, name: String) {
        Timber.d("goWxMin:" + name)
        val appid = ApiConfig.wxAppId
        // Built with the configured app id, using the fragment's activity, which may be null if
        // the fragment is detached.
        val api = WXAPIFactory.createWXAPI(fragment.activity, appid)
        if (api.isWXAppInstalled) {
            val req = WXLaunchMiniProgram.Req()
            req.userName = username
            req.path = path
            // Always opens the release build of the mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            api.sendReq(req)
        } else {
            // Shown when the app the SDK targets is not installed; no request is sent.
            fragment.showMessage("尊敬的申请人，您可以通过微信小程序下载使用${name}，请先下载微信。", false)
        }
    }


    private fun registerOcrCallback() {
        Timber.d("getIDCardOcrResult")
        // Replaces any callback set earlier, so only the latest identity flow receives the OCR
        // result.
        OcrCallbackHolder.idCardCallback = object : OcrCallbackHolder.OcrResultCallback {
            override fun onOcrResult(activity: Activity, front: JSONObject, back: JSONObject, frontBitmap: Bitmap, backBitmap: Bitmap) {
                val backText = "签发机关    " + back.optString("authority") +
                        "\n有效期限    " + back.optString("validdate1") +
                        "  -  " + back.optString("validdate2")

                // backText and frontText are assembled from the OCR fields but not used later in
                // this method.
                val frontText = "姓名          " + front.optString("name") +
                        "\n性别          " + front.optString("sex") +
                        "\n民族          " + front.optString("folk") +
                        "\n身份证号   " + front.optString("cardno") +
                        "\n出生          " + front.optString("birthday") +
                        "\n地址          " + front.optString("address")
                // The card number read from the front must equal the stored cerno; otherwise the
                // user is told to use their own card and nothing is uploaded.
                if (front.optString("cardno") == userInfo.cerno) {
                    val currDate = DateUtil.getDate()
                    val end = back.optString("validdate2")
                    // Expiry is checked with compareTo between the current date value and the
                    // validdate2 text. Later dates only sort higher if both share the same
                    // fixed-width format.
                    if (currDate > end) {
                        fragment.toast2("身份证已过期")
                    } else {
                        val request = IdCardUploadRequest()
                        val item = IdCardUploadRequest.IdCardUploadRequestItem()
                        request.data = item
                        item.identityId = userInfo.identityId
                        item.cName = front.optString("name")
                        item.endDate = back.optString("validdate2")
                        item.startDate = back.optString("validdate1")

                        item.frontImg = ImageUtils.encode(PicType.face, frontBitmap)
                        item.backImg = ImageUtils.encode(PicType.back, backBitmap)
                        // After the card images upload, face liveness starts; the upload result
                        // itself is not inspected.
                        ApiClient.getService(activity as BaseActivity).uploadIdCard(request).subscribe {
                            showLiveCheck(activity)
                        }
                    }
                } else {
                    fragment.toast2("必须使用本人身份证")
                }
            }

        }
    }

    /**
     * Runs on the main thread, as toasts and screen launches need. Sticky delivery means a result
     * posted while no bridge was registered is still received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onCamered(event: CameraEvent) {
        Timber.d("onCamered")
        if (event.picType == PicType.hand
                || event.picType == PicType.company
                || event.picType == PicType.self) {
            // Only hand, company and self photos are consumed and removed from the sticky slot.
            // Other photo types return untouched, so another subscriber can still receive them.
            eventBus.removeStickyEvent(event)
        } else {
            return
        }

        // An error from the camera is shown, and no upload happens.
        if (event.error != null) {
            fragment.toast2(event.error)
        } else if (event.bitmap != null && event.picType == PicType.self) {
            val data = ImageUtils.encode(PicType.self, event.bitmap!!)
            // The host fragment's arguments must hold a WebEntInfo under DATA_KEY; otherwise the
            // cast throws.
            val entInfo = fragment.arguments.getSerializable(BaseFragment.DATA_KEY) as WebEntInfo
            val request = entInfo.creatRequest()
            request.file = data
            val service = ApiClient.getService(fragment)
            service.uploadEntImage(request)
                    .subscribe {
                        fragment.startActivity<ConfimSinActivity>(
                                BaseActivity.DATA_KEY to entInfo
                                , "isFromWebFirst" to true)
                    }

        } else if (event.bitmap != null && event.picType == PicType.hand) {
            // Same upload and routing as the onBodyWithID callback, but reached through the event
            // bus and without clearing any holder.
            val data = ImageUtils.encode(PicType.hand, event.bitmap!!)
            val request = HandImageRequest()
            request.file = data
            request.identityId = userInfo.identityId
            request.mobile = userInfo.mobile

            ApiClient.getService(fragment).uploadHandImage(request).subscribe {
                if (userInfo.entIdentityId.isNullOrEmpty()) {
                    fragment.activity?.startActivity<NomalShowActivity>(BaseActivity.DATA_KEY to (it?.data
                            ?: "03"), "class" to WebIdAuthResultFragment::class.java)
                } else {
                    fragment.startActivity<CamerActivity>("data" to PicType.company, "needConfim" to true)
                }
            }
        } else if (event.bitmap != null && event.picType == PicType.company) {
            val data = ImageUtils.encode(PicType.company, event.bitmap!!)
            val request = HandImageRequest()
            request.file = data
            // The licence upload uses the enterprise identity id, not the personal one.
            request.identityId = userInfo.entIdentityId
            request.mobile = userInfo.mobile
            ApiClient.getService(fragment).uploadLicenceImage(request).subscribe {
                fragment.activity?.startActivity<NomalShowActivity>(BaseActivity.DATA_KEY to (it?.data
                        ?: "03"), "class" to WebIdAuthResultFragment::class.java)
            }
        }
    }

    /**
     * Liveness that follows the ID-card upload. Unlike onBody, it does not finish the fragment,
     * and a successful check may continue to the licence photo.
     */
    private fun showLiveCheck(activity: Activity) {
        Timber.d("showLiveCheck")
        LivenessLauncher.retry(activity, object : LivenessLauncher.FaceVerifyCallback {
            override fun verify(activity: BaseActivity, isLiveness: Boolean, image: ByteArray, faceInfo: String)
                    : Completable {
                Timber.d("onResult")
                val request = LiveStateRequest()
                request.faceImg = ImageUtils.encode(image)
                request.identityId = userInfo.identityId
                request.mobile = userInfo.mobile
                request.info = faceInfo
                return Completable.create { emitter ->
                    ApiClient.getService(activity)
                            .detectLiveState(request)
                            .onErrorResumeNext { e ->
                                emitter.onError(e)
                                Observable.empty<ResultRes<String>>()
                            }
                            .subscribe { res ->
                                if (res.data != null && (res.data == "04" || res.data == "05")) {
                                    // With no enterprise id, a passing code ends on the result
                                    // screen.
                                    if (userInfo.entIdentityId.isNullOrEmpty()) {
                                        activity.startActivity<NomalShowActivity>(BaseActivity.DATA_KEY to res.data, "class" to WebIdAuthResultFragment::class.java)
                                        emitter.onCompleted()
                                    } else {
                                        // With an enterprise id, a licence-photo callback is set
                                        // and the camera is opened. The Completable completes
                                        // immediately, before the photo is taken.
                                        CallbackHolder.setCallback { camera: BaseFragment, image: Bitmap ->
                                            val data = ImageUtils.encode(PicType.company, image)
                                            val request = HandImageRequest()
                                            request.file = data
                                            request.identityId = userInfo.entIdentityId
                                            request.mobile = userInfo.mobile
                                            ApiClient.getService(camera).uploadLicenceImage(request).subscribe {
                                                camera.activity?.startActivity<NomalShowActivity>(BaseActivity.DATA_KEY to (it?.data
                                                        ?: "03"), "class" to WebIdAuthResultFragment::class.java)
                                                // Clears the holder after the licence upload so a
                                                // later capture does not upload again.
                                                CallbackHolder.setCallback(null)
                                            }
                                        }
                                        activity.startActivity<CamerActivity>("data" to PicType.company, "needConfim" to true)
                                        emitter.onCompleted()
                                    }
                                } else {
                                    // Any reply other than "04" or "05" shows the failure screen
                                    // with the stored person's data.
                                    activity.startActivity<NomalShowActivity>(BaseActivity.DATA_KEY to userInfo, "class" to WebIdAuthFailResultFragment::class.java)
                                    emitter.onCompleted()
                                }

                            }
                }
            }
        })
    }


}
