/*
 * Hosts a login screen with a person tab and a company tab, each of which swaps in its own login
 * fragment. The boolean "data" extra is read once and passed unchanged to whichever fragment is
 * shown. When it is true, it also relabels both tabs.
 */
package org.caldador.register.ui.activity

import android.widget.RadioButton
import android.widget.RadioGroup
import cn.daltefen.techsupport.ui.activity.BaseActionActivity
import org.caldador.register.R
import org.caldador.register.ui.fragment.announcement.AnCompanyLoginFragment
import org.caldador.register.ui.fragment.announcement.AnPersonLoginFragment

class AnnouncementLoginHomeActivity : BaseActionActivity() {
    override fun getPageTitle() = ""

    override fun getContentLayoutId(): Int = R.layout.activity_idauth

    override fun initView() {
        // Defaults to false when the launching intent carries no "data" extra.
        val isIdentity=intent.getBooleanExtra("data",false)
        if(isIdentity){
            val rbUser:RadioButton=findViewById(R.id.rb_user)
            rbUser.text="个体工商户公告服务登录"
            val rbCompany:RadioButton=findViewById(R.id.rb_company)
            rbCompany.text="个体工商户公告服务登录"
        }
        findViewById<RadioGroup>(R.id.rg_page).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_user -> {
                    showFragment(AnPersonLoginFragment(),"data" to isIdentity)
                    myTitle.text = "个体工商户公告服务登录"
                }
                R.id.rb_company -> {
                    myTitle.text = "个体工商户公告服务登录"
                    showFragment(AnCompanyLoginFragment(),"data" to isIdentity)
                }
            }
        }
        // Checking the user tab after the listener is attached fires it, so the person fragment is
        // shown when the screen first opens.
        findViewById<RadioGroup>(R.id.rg_page).check(R.id.rb_user)
    }
}
