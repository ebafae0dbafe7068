/*
 * Shows a confirmation guide for the ConfimItem passed in the intent, and forwards the same item
 * to ConfimDetailActivity when the confirm button is pressed. The layout is chosen by
 * ApiConfig.isFeatureFlag, and parts of two instruction texts are tinted with the app's yellow
 * color through HTML font tags.
 */
package org.caldador.register.ui.activity.confim

import android.graphics.Color
import android.text.Html

import cn.daltefen.techsupport.ui.activity.BaseActionActivity

import kotlinx.android.synthetic.main.activity_confim_guid_old.*

import org.caldador.register.R
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.ui.base.BaseActivity
import org.jetbrains.anko.internals.AnkoInternals

class ConfimGuidActivity : BaseActionActivity() {
    /**
     * The cast runs only on first access, which here is the button click, so a missing or wrongly
     * typed extra fails only at that point.
     */
    private val data by lazy {
        intent.getSerializableExtra(BaseActivity.dataKey()) as ConfimItem
    }

    override fun getContentLayoutId(): Int {
        return if (!ApiConfig.isFeatureFlag) R.layout.activity_confim_guid_old else R.layout.activity_confim_guid_company
    }

    override fun title(): String {
        return "业务确认"
    }

    override fun initViews() {
        // highlight color as #RRGGBB for the html font tag
        val yellow = resources.getColor(R.color.myYellow)
        // Each RGB channel is turned into hex and left-padded to two digits, so channels (255, 5,
        // 0) give "#FF0500". Alpha is dropped because the font tag takes #RRGGBB.
        val yellowHex = "#" + Integer.toHexString(Color.red(yellow)).let { if (it.length == 1) "0$it" else it }.toUpperCase() +
                Integer.toHexString(Color.green(yellow)).let { if (it.length == 1) "0$it" else it }.toUpperCase() +
                Integer.toHexString(Color.blue(yellow)).let { if (it.length == 1) "0$it" else it }.toUpperCase()
        tv_info2.text = Html.fromHtml("1.工商登记全程电子化业务申请必须经过企业法定代表人、全体股东及<font color='$yellowHex'>被委托人（经办人）</font>对申请内容进行确认后才允许提交，如发现申请内容存在问题，可退回给被委托人（经办人）修改。")
        tv_info3.text = Html.fromHtml("3.无论选择何种提交方式，均代表<font color='$yellowHex'>股东和法定代表人</font>对全部申请内容的认可，并承担相应的法律责任。")
        btn_confirm.setOnClickListener {
            // The item is passed on under the same key, so ConfimDetailActivity can read it the
            // same way.
            AnkoInternals.internalStartActivity(this, ConfimDetailActivity::class.java, arrayOf(BaseActivity.dataKey() to data))
        }
    }
}
