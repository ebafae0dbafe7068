/*
 * Collects the card images for an ID card, a passport, or a mainland travel permit, chosen by the
 * PicType passed in the "data" extra. With no PicType, each side goes through the OCR SDK via
 * startOcr, and ocrCallback fills the JSON fields and bitmaps. Any other PicType opens
 * CamerActivity, and the image comes back as a sticky CardImage event handled by onCamered. The
 * busy flag blocks a second capture while one is open. The bt_ocr click checks that the required
 * sides are present and hands the results to OcrCallbackHolder.
 */
package org.caldador.register.ui.activity.yuncong

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.lansatec.dev.mobilebank.App
import cn.lansatec.libproject.Builder
import cn.lansatec.libproject.callback.IDCardOcrResultCallback
import cn.lansatec.libproject.config.CwOcrConfig
import cn.lansatec.sdk.entity.ocr.IdCardInfo
import cn.lansatec.util.TimeUtil
import cn.daltefen.techsupport.ui.activity.BaseActionActivity
import java.io.File
import org.caldador.register.R
import org.caldador.register.event.CardImage
import org.caldador.register.event.OcrCallbackHolder
import org.caldador.register.ui.activity.CamerActivity
import org.caldador.register.ui.fragment.idauth.PicType
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import org.jetbrains.anko.startActivity

class OcrActivity : BaseActionActivity(), View.OnClickListener {

    /**
     * cardType 0 fills the front slot and anything else fills the back. The bitmap is decoded from
     * the JPEG bytes when the configured saveRecogImage is empty, and from the saved file at path
     * otherwise. ImageView updates are posted with runOnUiThread.
     */
    private val ocrCallback = object : IDCardOcrResultCallback {
        override fun onIDCardOcrDetFinished(info: IdCardInfo, path: String) {
            busy = false
            val config = Builder.getCwOcrConfig()
            val bitmap: Bitmap
            if (TextUtils.isEmpty(config.getSaveRecogImage())) {
                bitmap = BitmapFactory.decodeByteArray(info.getJpgData(), 0, info.getJpgData().size)
            } else {
                bitmap = BitmapFactory.decodeFile(path)
            }

            if (info.getCardType() == 0) {
                frontJson = JSONObject()
                // Appending "" turns a null field into the text "null" instead of leaving the JSON
                // value absent.
                frontJson!!.put("name", info.getName() + "")
                frontJson!!.put("sex", info.getGender() + "")
                frontJson!!.put("folk", info.getRace() + "")
                frontJson!!.put("cardno", info.getId() + "")
                frontJson!!.put("birthday", info.getBirth() + "")
                frontJson!!.put("address", info.getAddress() + "")
                frontJson!!.put("image", path)
                frontBitmap = bitmap
                this@OcrActivity.runOnUiThread { ivIdFront.setImageBitmap(bitmap) }
            } else {
                backJson = JSONObject()
                backJson!!.put("authority", info.getAuthority() + "")
                backJson!!.put("validdate1", info.getValiddate1() + "")
                backJson!!.put("validdate2", info.getValiddate2() + "")
                backJson!!.put("image", path)
                backBitmap = bitmap
                this@OcrActivity.runOnUiThread { ivIdBack.setImageBitmap(bitmap) }
            }
        }
    }

      /**
       * A non-null JSON object marks a side as done. Camera mode stores an empty JSONObject, just
       * as that marker.
       */
      var frontJson: JSONObject? = null
      var backJson: JSONObject? = null
      var frontBitmap: Bitmap? = null
      var backBitmap: Bitmap? = null
     /**
      * Set just before a capture is launched. It is cleared by ocrCallback, onCamered and onStart.
      */
     private var busy = false
     private var canCapture = true


    override fun getContentLayoutId(): Int {
        return R.layout.activity_ocr
    }

    override fun initData() {
        // A null picType selects ID-card OCR mode.
        picType = intent.getSerializableExtra("data") as PicType?
        bindViews()
        val title: String
        val tip1: String
        val tip2: String
        if (picType == null) {
            title = "请按图示要求扫描采集身份证正、反面"
            tip1 = "点击扫描采集身份证正面（人像面）"
            tip2 = "点击扫描采集身份证反面（国徽面）"
        } else if (picType === PicType.cert62) {
            title = "请拍摄实体护照,\n并确认证件照片文字与当前页面文字方向一致"
            tip1 = "点击拍摄护照主页"
            tip2 = "点击拍摄护照主页"
        } else {
            title = "请拍摄实体内地通行证,\n并确认证件照片文字与当前页面文字方向一致"
            tip1 = "点击拍摄内地通行证正面"
            tip2 = "点击拍摄内地通行证反面"
        }
        findViewById<TextView>(R.id.tv_title).setText(title)
        findViewById<TextView>(R.id.tv_card1).setText(tip1)
        findViewById<TextView>(R.id.tv_card2).setText(tip2)
        // A passport (cert62) has only one page, so the second slot is hidden. INVISIBLE keeps its
        // layout space.
        findViewById<TextView>(R.id.tv_card2).setVisibility(if (picType === PicType.cert62) View.INVISIBLE else View.VISIBLE)
        findViewById<View>(R.id.ll_card2).setVisibility(if (picType === PicType.cert62) View.INVISIBLE else View.VISIBLE)
        resetFront(null, null)
        resetBack(null, null)
    }


    lateinit var btOcr: Button
    lateinit var ivIdBack: ImageView
    lateinit var ivIdFront: ImageView
    private var picType: PicType? = null

    private fun bindViews() {
        btOcr = findViewById<Button>(R.id.bt_ocr)
        btOcr.setOnClickListener(this)
        ivIdBack = findViewById<ImageView>(R.id.iv_idback)
        ivIdBack.setOnClickListener(this)
        ivIdFront = findViewById<ImageView>(R.id.iv_idfront)
        ivIdFront.setOnClickListener(this)
        btOcr = findViewById<Button>(R.id.bt_ocr)
        btOcr.setOnClickListener(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // ID mode needs both OCR JSONs. Otherwise a front bitmap is needed, plus a back bitmap
            // unless the type is cert62. For example, in ID mode with only the front scanned,
            // backBitmap is null, so the toast is shown.
            R.id.bt_ocr -> if (picType == null && frontJson != null && backJson != null) {
                OcrCallbackHolder.idCardCallback?.onOcrResult(this, frontJson, backJson, frontBitmap, backBitmap);
            } else if (frontBitmap != null && (backBitmap != null || picType === PicType.cert62)) {
                OcrCallbackHolder.certCallback?.onPassResult(this, frontBitmap, backBitmap);
            } else {
                toast1(if (picType == null) "请上传身份证照" else if (picType === PicType.cert62) "请上传护照" else "请上传内地通行证")
            }
            // busy is set before launching, so a quick second tap does not open another capture.
            R.id.iv_idback -> if (!busy && canCapture) {
                busy = true
                openCamera(TYPE_BACK)
            }
            R.id.iv_idfront -> if (!busy && canCapture) {
                busy = true
                openCamera(TYPE_FACE)
            }
        }
    }

    /**
     * TYPE_BACK/TYPE_FACE are mapped to OCR cardType 1/0 in ID mode. In other modes, the front
     * uses picType itself. The back stays cert62 for a passport, becomes cert552 for cert551, and
     * otherwise becomes PicType.back.
     */
    fun openCamera(type: Int) {
        if (picType == null) {
            if (type == TYPE_BACK) {
                startOcr(1)
            } else {
                startOcr(0)
            }
        } else {
            val pic: PicType
            if (type == TYPE_FACE) {
                pic = if (picType == null) PicType.face else picType!!
            } else if (picType === PicType.cert62) {
                pic = picType!!
            } else if (picType === PicType.cert551) {
                pic = PicType.cert552
            } else {
                pic = PicType.back
            }
            startActivity<CamerActivity>("data" to pic, "needConfim" to false);
        }
    }

    /**
     * Settings are copied from App.cwDemoConfig. When the configured save directory is empty, an
     * empty saveRecogImage is passed. Otherwise the path is the directory, then the side label,
     * then the current time string.
     */
    private fun startOcr(cardType: Int) {
        CwOcrConfig().licence(App.cwDemoConfig.licence)
            .cardType(cardType)
            .autoRotate(App.cwDemoConfig.cwOcrConfig.isAutoRotate())
            .onlineRecog(App.cwDemoConfig.cwOcrConfig.isOnlineRecog())
            .captureScorce(App.cwDemoConfig.cwOcrConfig.getCaptureScorce())
            .saveRecogImage(if (TextUtils.isEmpty(App.cwDemoConfig.cwOcrConfig.getSaveRecogImage())) "" else App.cwDemoConfig.cwOcrConfig.getSaveRecogImage() + File.separator + (if (cardType == 0) "身份证人像面" else "身份证国徽面") + TimeUtil.getNowString())
            .saveDebugImage(App.cwDemoConfig.cwOcrConfig.getSaveDebugImage())
            .cardCaptureCallback(null)
            .idCardOcrResultCallback(ocrCallback)
            .startActivty(this@OcrActivity)
    }


    /**
     * Runs on the main thread. The sticky event is removed first so it is not delivered again when
     * the activity registers later. face, cert551 and cert62 fill the front; back and cert552 fill
     * the back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onCamered(event: CardImage) {
        eventBus.removeStickyEvent(event)
        busy = false
        if (event.picType === PicType.face || event.picType === PicType.cert551 || event.picType === PicType.cert62) {
            frontJson = JSONObject()
            frontBitmap = event.bitmap
            ivIdFront.setImageBitmap(frontBitmap)
        } else if (event.picType === PicType.back || event.picType === PicType.cert552) {
            backJson = JSONObject()
            backBitmap = event.bitmap
            ivIdBack.setImageBitmap(backBitmap)
        }
    }

    override fun onStart() {
        // Clearing busy here re-enables taps after returning from a capture screen, even one that
        // delivered no result.
        busy = false
        super.onStart()
    }


    /**
     * Evaluated once. It is true only when a PicType was passed, which is the mode that receives
     * CardImage events.
     */
    override val needEvent: Boolean by lazy {
        intent.getSerializableExtra("data") != null
    }


    /**
     * Clears the front image and its JSON. A placeholder background from picType.backgroundRes is
     * set only outside ID mode.
     */
    private fun resetFront(bitmap: Bitmap?, json: JSONObject?) {
        frontBitmap = null
        ivIdFront.setImageBitmap(frontBitmap)
        if (picType != null) ivIdFront.setBackgroundResource(picType!!.backgroundRes)
        frontJson = null
    }

    private fun resetBack(bitmap: Bitmap?, json: JSONObject?) {
        backBitmap = null
        ivIdBack.setImageBitmap(backBitmap)
        // Only cert551 changes the back placeholder, and it uses cert552's resource.
        if (picType === PicType.cert551) ivIdBack.setBackgroundResource(PicType.cert552.backgroundRes)
        backJson = null
    }

    override fun onDestroy() {
        // Both held bitmaps are recycled and the fields cleared before the base teardown.
        if (frontBitmap != null) {
            frontBitmap!!.recycle()
            frontBitmap = null
        }
        if (backBitmap != null) {
            backBitmap!!.recycle()
            backBitmap = null
        }
        super.onDestroy()
    }

    /**
     * Chooses the title from the "data" extra using the same three-way split as initData.
     */
    override fun getPageTitle(): String = run {
        val type = intent.getSerializableExtra("data") as PicType?
        var title: String
        if (type == null) {
            title = "身份证识别"
        } else {
            if (type === PicType.cert62) {
                title = "护照上传"
            } else {
                title = "内地通行证上传"
            }
        }
        title
    }


    companion object {

        /**
         * Internal side codes used only in onClick and openCamera. They are separate from the
         * SDK's cardType values 0/1.
         */
        private val TYPE_FACE = 2

        private val TYPE_BACK = 4
    }


}
