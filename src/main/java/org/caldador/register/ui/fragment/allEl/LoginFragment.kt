package org.caldador.register.ui.fragment.allEl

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
 * Login to the all-electronic registration (ebaicUserService.login) with user name and password;
 * 记住用户名 keeps the name for the next time. A good login becomes the session and the screen closes.
 */
class LoginFragment : BaseFragment() {

    override fun getContentViewId() = R.layout.fragment_login

    override fun getTitle() = "用户登录"

    override fun initData() {
        val name = view.findViewById<NomalInputLine>(R.id.nl_name)
        val password = view.findViewById<NomalInputLine>(R.id.nl_password)
        val remember = view.findViewById<CheckBox>(R.id.cb_remember)
        CbRemberUtil.bind(remember, "login", name)
        view.findViewById<View>(R.id.btn_login).setOnClickListener {
            if (Check.checkInputAll(name, password)) {
                sService.login(name.text, password.text).subscribe {
                    CbRemberUtil.doOnSave(remember, "login", name)
                    Config.user = it
                    toast("登录成功")
                    finish()
                }
            }
        }
    }
}
