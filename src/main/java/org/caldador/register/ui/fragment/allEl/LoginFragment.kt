package org.caldador.register.ui.fragment.allEl

import android.view.View
import android.widget.CheckBox

import org.caldador.register.R
import org.caldador.register.api.Config
import org.caldador.register.base.sService
import org.caldador.register.entry.responce.UserEntity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.view.NomalInputLine
import org.caldador.register.uitls.CbRemberUtil
import org.caldador.register.uitls.Check

import rx.Observable

/**
 * Login to the all-electronic registration (ebaicUserService.login) with user name and password;
 * 记住用户名 keeps the name for the next time. A good login becomes the session and the screen closes.
 */
class LoginFragment : BaseFragment() {

    override fun getContentViewId() = R.layout.fragment_login

    override fun getTitle() = "用户登录"

    override fun initData() = passwordLogin("login") { name, password -> sService.login(name, password) }
}

/**
 * The user name and password form (fragment_login) of a login: 记住用户名 keeps the name under key; a good
 * login becomes the session and the screen closes.
 */
internal fun <T : UserEntity> BaseFragment.passwordLogin(key: String, login: (String, String) -> Observable<T>) {
    val name = view.findViewById<NomalInputLine>(R.id.nl_name)
    val password = view.findViewById<NomalInputLine>(R.id.nl_password)
    val remember = view.findViewById<CheckBox>(R.id.cb_remember)
    CbRemberUtil.bind(remember, key, name)
    view.findViewById<View>(R.id.btn_login).setOnClickListener {
        if (Check.checkInputAll(name, password)) {
            login(name.text, password.text).subscribe {
                CbRemberUtil.doOnSave(remember, key, name)
                Config.user = it
                toast("登录成功")
                finish()
            }
        }
    }
}
