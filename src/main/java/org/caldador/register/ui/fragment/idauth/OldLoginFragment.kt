package org.caldador.register.ui.fragment.idauth

import android.view.View
import android.widget.CheckBox

import org.caldador.register.R
import org.caldador.register.api.Config
import org.caldador.register.base.sService
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.view.NomalInputLine
import org.caldador.register.uitls.CbRemberUtil
import org.caldador.register.uitls.Check

/**
 * Login with the account of the older online registration (wdUserServiceImp.login); 记住用户名 keeps
 * the name. A good login becomes the session and the screen closes.
 */
class OldLoginFragment : BaseFragment() {

    override fun getContentViewId() = R.layout.fragment_login

    override fun getTitle() = "网上登记登录"

    override fun initData() {
        val name = view.findViewById<NomalInputLine>(R.id.nl_name)
        val password = view.findViewById<NomalInputLine>(R.id.nl_password)
        val remember = view.findViewById<CheckBox>(R.id.cb_remember)
        CbRemberUtil.bind(remember, "oldLogin", name)
        view.findViewById<View>(R.id.btn_login).setOnClickListener {
            if (Check.checkInputAll(name, password)) {
                sService.oldLogin(name.text, password.text).subscribe {
                    CbRemberUtil.doOnSave(remember, "oldLogin", name)
                    Config.user = it
                    toast("登录成功")
                    finish()
                }
            }
        }
    }
}
