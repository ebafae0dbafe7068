package org.caldador.register.ui.fragment.el

import android.view.View
import android.widget.TextView
import org.jetbrains.anko.toast

import org.caldador.register.R
import org.caldador.register.base.sService
import org.caldador.register.entry.responce.MyBussinessDetail
import org.caldador.register.ui.base.BaseFragment

/**
 * A business of mine (the DATA_KEY argument): its number and company, its state, whether it must be
 * changed and submitted again ("needUpload": then its materials can be submitted again through the upload
 * service), and why it was sent back (when it was).
 */
class EntMyBussDetailFragment : BaseFragment() {

    override fun getContentViewId() = R.layout.fragment_ent_my_buss_detail

    override fun getTitle() = "业务详情"

    override fun initData() {
        val detail = arguments.getSerializable(DATA_KEY) as MyBussinessDetail
        view.findViewById<TextView>(R.id.tv_gid).text = "业务编号：${detail.gid}\n企业名称：${detail.entName}"
        view.findViewById<TextView>(R.id.tv_state).text = "状态：${detail.state}" +
                if (arguments.getBoolean("needUpload")) "（需修改后重新提交）" else ""
        val reason = view.findViewById<TextView>(R.id.tv_reason)
        reason.text = "退回原因：${detail.censorNotion}"
        reason.visibility = if (detail.censorNotion == null) View.GONE else View.VISIBLE
        val submit = view.findViewById<View>(R.id.btn_submit)
        submit.visibility = if (arguments.getBoolean("needUpload")) View.VISIBLE else View.GONE
        submit.setOnClickListener {
            sService.filesubmit(detail.gid).subscribe { toast(if (it.status == "0") "材料已提交" else it.msg ?: "提交失败") }
        }
    }
}
