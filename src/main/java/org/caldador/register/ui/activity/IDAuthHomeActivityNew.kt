/*
 * Offers two buttons that each open `NomalShowActivity` hosting either the person or the company
 * login fragment. Both always pass "data" as false, which in `IDAuthHomeActivity` selects the
 * identity-confirmation mode, not the business-confirmation mode.
 */
package org.caldador.register.ui.activity

import cn.daltefen.techsupport.ui.activity.BaseActionActivity

import kotlinx.android.synthetic.main.activity_idauth_new.*

import org.caldador.register.R
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.idauth.CompanyLoginFragment
import org.caldador.register.ui.fragment.idauth.PersonLoginFragment

import org.jetbrains.anko.startActivity

class IDAuthHomeActivityNew : BaseActionActivity() {

    override fun getPageTitle(): String  = "身份确认"
    override fun getContentLayoutId(): Int  = R.layout.activity_idauth_new

    override fun initView() {
        btn_person.apply {
            this.setOnClickListener {
                startActivity<NomalShowActivity>("data" to false, "class" to PersonLoginFragment::class.java)
            }
        }
        btn_company.apply {
            this.setOnClickListener {
                startActivity<NomalShowActivity>("data" to false, "class" to CompanyLoginFragment::class.java)
            }
        }
    }
}
