package org.caldador.register.ui.fragment.idauth

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.daltefen.techsupport.ui.activity.BaseActionActivity

import org.caldador.register.R
import org.caldador.register.base.sService
import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.event.PicTypeEvent
import org.caldador.register.ui.activity.CamerActivity
import org.caldador.register.ui.activity.CompanyResaultActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.fragment.web.CallbackHolder
import org.caldador.register.ui.view.NomalInputLine
import org.caldador.register.uitls.BitmapUtil
import org.caldador.register.uitls.Check
import org.jetbrains.anko.startActivity

/**
 * One step ("type") of the identity authentication "data" (pictures saved under "pid"): a photo taken
 * with CamerActivity, uploaded and saved with the identity service; for saveContact the legal
 * representative's name and ID card number. Then the next step (ID card front, back, hand-held; or
 * licence, legal representative), after the last one the authentication is submitted and its state
 * shown.
 */
class CardImgaeFragment : BaseFragment() {

    private val data by lazy { arguments.getSerializable("data") as IdentityBo }

    private val type by lazy { arguments.getSerializable("type") as PicType }

    private val pid by lazy { arguments.getString("pid") }

    // A step saved while the camera screen was in front, to move on from when this one shows again.
    private var saved = false

    override fun getContentViewId() = R.layout.fragment_card_image

    override fun initData() {
        mEventBus.post(PicTypeEvent(type))
        view.findViewById<TextView>(R.id.tv_tip).text = when (type) {
            PicType.face -> "请拍摄身份证人像面"
            PicType.back -> "请拍摄身份证国徽面"
            PicType.hand -> "请手持身份证拍摄本人正面照"
            PicType.company -> "请拍摄营业执照"
            else -> "请填写法定代表人信息"
        }
        if (type == PicType.saveContact) {
            view.findViewById<View>(R.id.ll_photo).visibility = View.GONE
            view.findViewById<View>(R.id.ll_contact).visibility = View.VISIBLE
            val name = view.findViewById<NomalInputLine>(R.id.nl_contact_name)
            val cerNo = view.findViewById<NomalInputLine>(R.id.nl_contact_cer_no)
            view.findViewById<View>(R.id.btn_contact).setOnClickListener {
                if (Check.checkInputAll(name, cerNo)) sService.saveContact(pid, name.text, "1", cerNo.text).subscribe { next() }
            }
        } else {
            view.findViewById<ImageView>(R.id.iv_pic).setBackgroundResource(type.backgroundRes)
            view.findViewById<View>(R.id.btn_take).setOnClickListener { takePhoto() }
        }
    }

    override fun onResume() {
        super.onResume()
        if (saved) {
            saved = false
            next()
        }
    }

    private fun takePhoto() {
        CallbackHolder.setCallback { camera, bitmap ->
            val file = BitmapUtil.saveAndCompress(type, bitmap)
            camera.sService.sendFile(file.absolutePath)
                    .flatMap { camera.sService.savePicture(pid, type.name, it[0].fileId, it[0].thumbFileId) }
                    .subscribe {
                        file.delete()
                        CallbackHolder.setCallback(null)
                        camera.finish()
                        if (isResumed) next() else saved = true
                    }
        }
        startActivity<CamerActivity>("data" to type, "needConfim" to true)
    }

    private fun next() {
        val step = when (type) {
            PicType.face -> PicType.back
            PicType.back -> PicType.hand
            PicType.company -> PicType.saveContact
            else -> null
        }
        if (step != null) {
            (activity as BaseActionActivity).switchFragment(CardImgaeFragment(), true, "data" to data, "type" to step, "pid" to pid)
        } else {
            sService.submit(pid).flatMap { sService.getId(pid) }.subscribe {
                startActivity<CompanyResaultActivity>("data" to it)
                finish()
            }
        }
    }
}
