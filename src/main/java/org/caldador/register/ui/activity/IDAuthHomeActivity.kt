/*
 * Shows a two-tab login screen for a person or a company. The boolean "data" extra picks one of
 * two modes: it changes the tab labels and title texts, and it is passed on to whichever login
 * fragment is shown. Checking a tab swaps the hosted fragment and the title.
 */
package org.caldador.register.ui.activity

import cn.daltefen.techsupport.ui.activity.BaseActionActivity

import kotlinx.android.synthetic.main.activity_idauth.*

import org.caldador.register.R
import org.caldador.register.ui.fragment.idauth.CompanyLoginFragment
import org.caldador.register.ui.fragment.idauth.PersonLoginFragment

class IDAuthHomeActivity : BaseActionActivity() {

    override fun getPageTitle(): String = ""
    override fun getContentLayoutId(): Int  = R.layout.activity_idauth

    override fun initView() {
        // When the extra is missing, it defaults to false.
        val isConfim = intent.getBooleanExtra("data",false)
        if (isConfim){
            rb_user.apply {
                this.text = "个人"
            }
            rb_company.apply {
                this.text = "法人股东"
            }
        }
        rg_page.apply {
            this.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rb_company -> {
                        getTitleView().text = if(isConfim) "业务确认(法人股东)" else "身份确认(法人股东)"
                        replaceFragment(CompanyLoginFragment(), "data" to isConfim)
                    }
                    R.id.rb_user -> {
                        replaceFragment(PersonLoginFragment(), "data" to isConfim)
                        getTitleView().text = if (isConfim) "业务确认(个人)" else "身份确认(个人)"
                    }
                    else -> {
                    }
                }
            }
        }
        // This check fires the listener set above, so the person tab and its fragment are shown
        // first; it must come after the listener is registered.
        rg_page.check(R.id.rb_user)
    }
}
