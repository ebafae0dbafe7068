/*
 * Shows the personal confirmation guide for the ConfimItem in the intent. The confirm button opens
 * NomalShowActivity to host ConfimSelfCamerFragment. For company items, an optional tv_info view
 * is filled with a notice whose heading uses the primary color. The btn_download handler is bound
 * through ButterKnife as optional. It asks sService for a stamp page file id and shows that PDF in
 * a dialog.
 */
package org.caldador.register.ui.activity.confim

import android.app.AlertDialog
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import butterknife.OnClick
import butterknife.Optional

import cn.daltefen.techsupport.ui.activity.BaseActionActivity

import kotlinx.android.synthetic.main.fragment_confim_person_guid.*

import org.caldador.register.R
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.base.sService
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.confim.ConfimSelfCamerFragment
import org.caldador.register.ui.view.PdfShowView
import org.jetbrains.anko.internals.AnkoInternals

class ConfimGuidSecondActivity : BaseActionActivity() {
    private val data by lazy {
        intent.getSerializableExtra(BaseActivity.dataKey()) as ConfimItem
    }

    /**
     * This is the first read of data, so the lazy cast from the intent runs when the layout id is
     * requested, before any view exists.
     */
    override fun getContentLayoutId() = if (data.idData.isCompany) R.layout.fragment_confim_person_guid else R.layout.fragment_confim_person_guid

    override fun title() = "业务确认"

    override fun initViews() {
        btn_confirm.setOnClickListener {
            // The extras start as an array of pairs and become a mutable list so a "class" entry
            // naming the fragment to host can be appended. They then go back to an array for
            // internalStartActivity.
            AnkoInternals.internalStartActivity(this, NomalShowActivity::class.java,
                    arrayOf(BaseActivity.dataKey() to data,
                            "isFromFirst" to true
                    ).toMutableList().apply {
                        add("class" to ConfimSelfCamerFragment::class.java)
                    }.toTypedArray())
        }
        if (data.idData.isCompany) {
            // findViewById is read as nullable, so a layout without tv_info skips the notice
            // instead of failing.
            val textView: TextView? = findViewById(R.id.tv_info)
            if (textView != null) {
                // primary color as #RRGGBB for the html font tag
                val primary = resources.getColor(R.color.colorPrimary)
                // Each channel is padded to two hex digits and uppercased. For example, green 10
                // gives "a", which becomes "0A".
                val primaryHex = "#" + Integer.toHexString(Color.red(primary)).let { if (it.length == 1) "0$it" else it }.toUpperCase() +
                        Integer.toHexString(Color.green(primary)).let { if (it.length == 1) "0$it" else it }.toUpperCase() +
                        Integer.toHexString(Color.blue(primary)).let { if (it.length == 1) "0$it" else it }.toUpperCase()
                textView.text = Html.fromHtml("<font color='$primaryHex'>温馨提示：</font><br/>　　1、业务确认操作由其企业的法定代表人（法定有权签字人）代表企业对本次业务申请在线确认并签名。<br/><br/>　　2、在线签名签署的是企业的法定代表人（法定有权签字人）的个人姓名，而非企业名称。<br/><br/>　　3、请在线进行手写签名，您的签名将由系统生成在申请文书中，视同对申请文书的电子签名。自拍后立即进行手写签名，拍照到最后提交的有效时限为5分钟！<br/>")
            }
        }
    }

    /**
     * 下载
     */
    @OnClick(R.id.btn_download)
    @Optional
    fun onDown() {
        // The callback receives the file id for this item's gid and certificate number. The
        // progress dialog is shown only once that id arrives.
        sService.produceSingleStampPage(data.gid, data.idData.cerNo).subscribe {
            showProgressDialog("下载中")
            // Debug builds ignore the returned id and use a fixed one.
            val fileId = if (ApiConfig.isDebug) {
                "444cb73433a4c92aafdf6e9d91c7098"
            } else
                it
            // A throwaway FrameLayout is passed as parent so the root's layout params resolve
            // without attaching it. The root view must be a PdfShowView for the cast to hold.
            val pdfView = LayoutInflater.from(this).inflate(R.layout.dialog_pdf, FrameLayout(this), false) as PdfShowView
            // The PDF address is the base URL followed directly by the file id, with no separator
            // added here.
            pdfView.setUrl(ApiConfig.baseUrl + fileId)
            pdfView.load(true)
            AlertDialog.Builder(this).setView(pdfView)
                    .setTitle("盖章页")
                    .setCancelable(true).show()
        }

    }
}
