/*
 * Shows the review outcome of an identity submission passed in the launching intent. initData
 * reads the IdentityBo, fills in the submit time and a status label chosen from its flag, reveals
 * the retry button row for rejected entries, and loads the first picture, if any.
 */
package org.caldador.register.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.daltefen.techsupport.ui.activity.BaseActionActivity
import com.bumptech.glide.Glide
import org.caldador.register.R
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.out.domain.IdentityBo

class CompanyResaultActivity : BaseActionActivity() {
    override fun getTitleText(): String {
        return ""
    }

    lateinit var data: IdentityBo
    override fun initData() {
        // The cast throws if the "data" extra is missing or is not an IdentityBo, so every caller
        // must put one in before starting this activity.
        data = intent.getSerializableExtra("data") as IdentityBo
        findViewById<TextView>(R.id.tv_time).text = "提交时间：${data.submitDate}"
        findViewById<TextView>(R.id.tv_state).text = when (data.flag) {
            0 -> "上传成功，等待审核"
            1 -> "审核成功"
            2 -> "审核失败"
            -1 -> "还未进行身份确认"
            else -> "未知状态"
        }
        // Red marks failed review (2) and not-yet-confirmed (-1); every other flag, including
        // unknown values, uses the accent color.
        findViewById<TextView>(R.id.tv_state).setTextColor(resources.getColor(if (data.flag == 2 || data.flag == -1) R.color.red else R.color.colorAccent))
        // The button row is only made visible for a failed review whose lockSign is not "1".
        if (data.flag == 2 && data.lockSign != "1") {
            findViewById<RelativeLayout>(R.id.rl_btn).visibility = View.VISIBLE
        }
        // Only the first picture is shown; an empty list leaves the image view untouched.
        data.pictures.firstOrNull()?.let { Glide.with(this).load(ApiConfig.downloadUrl + it.fileId).into(findViewById<ImageView>(R.id.iv_image)) }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_company_resault
    }
}
