package org.caldador.register.ui.activity.confim

import android.view.View
import android.widget.TextView

import cn.daltefen.techsupport.ui.activity.BaseActionActivity

import org.caldador.register.R
import org.caldador.register.base.sService
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.ui.base.BaseActivity

/**
 * The business to confirm (a ConfimItem under dataKey()): its number, and whose certificate confirms
 * it (a person's or a company's); 确认 confirms it with that certificate and shows the reply.
 */
class ConfimDetailActivity : BaseActionActivity() {

    override fun getContentLayoutId() = R.layout.activity_confim_detail

    override fun getPageTitle() = "业务确认"

    override fun initData() {
        val item = intent.getSerializableExtra(BaseActivity.dataKey()) as ConfimItem
        findViewById<TextView>(R.id.tv_gid).text = "业务编号：${item.gid}"
        findViewById<TextView>(R.id.tv_cer_no).text =
                (if (item.idData.isCompany) "营业执照号：" else "身份证号：") + item.idData.cerNo
        findViewById<View>(R.id.btn_confirm).setOnClickListener {
            val id = item.idData
            (if (id.isCompany) sService.cpConfirm(id.cerType, id.cerNo, item.gid, "0")
            else sService.personConfirm(id.cerType, id.cerNo, item.gid, "0")).subscribe {
                toast2(it)
                finish()
            }
        }
    }
}
