/*
 * The button first registers a callback in CallbackHolder and then opens CamerActivity. When the
 * camera returns a bitmap, the callback saves and compresses it to a file, uploads it, and records
 * the sign with the returned file ids. Only after both requests succeed does it delete the file,
 * clear the callback, open ConfimDetailActivity with the item, and close both the camera screen
 * and this one.
 */
package org.caldador.register.ui.fragment.confim

import android.view.View

import org.caldador.register.R
import org.caldador.register.base.sService
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.ui.activity.CamerActivity
import org.caldador.register.ui.activity.confim.ConfimDetailActivity
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.fragment.idauth.PicType
import org.caldador.register.ui.fragment.web.CallbackHolder
import org.caldador.register.uitls.BitmapUtil
import org.jetbrains.anko.startActivity

/**
 * The self photo of the business confirmation (dataKey(): a ConfimItem), taken with the front camera,
 * uploaded and recorded with the confirmation service; then the business is confirmed
 * (ConfimDetailActivity).
 */
class ConfimSelfCamerFragment : BaseFragment() {

    override fun getContentViewId() = R.layout.fragment_confim_self_camer

    override fun getTitle() = "自拍确认"

    override fun initData() {
        // The argument under dataKey() must be a Serializable ConfimItem, or the cast throws.
        val item = arguments.getSerializable(dataKey()) as ConfimItem
        view.findViewById<View>(R.id.btn_take).setOnClickListener {
            // The callback is set before the camera starts so that it is already in place when a
            // picture is returned.
            CallbackHolder.setCallback { camera, bitmap ->
                val file = BitmapUtil.saveAndCompress(PicType.self, bitmap)
                camera.sService.sendFile(file.absolutePath)
                        .flatMap { camera.sService.buildSelfPhotoSignRecord(item.gid, item.idData.cerNo, it[0].fileId, it[0].thumbFileId) }
                        .subscribe {
                            file.delete()
                            // Clearing the callback drops the closure that holds this fragment and
                            // item.
                            CallbackHolder.setCallback(null)
                            camera.startActivity<ConfimDetailActivity>(BaseActivity.dataKey() to item)
                            camera.finish()
                            finish()
                        }
            }
            // "data" carries the PicType; "isBack" false selects the non-back camera.
            startActivity<CamerActivity>("data" to PicType.self, "needConfim" to true, "isBack" to false)
        }
    }
}
