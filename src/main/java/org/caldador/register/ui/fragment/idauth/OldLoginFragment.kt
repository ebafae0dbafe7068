package org.caldador.register.ui.fragment.idauth

import org.caldador.register.R
import org.caldador.register.base.sService
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.fragment.allEl.passwordLogin

/**
 * Login with the account of the older online registration (wdUserServiceImp.login); 记住用户名 keeps
 * the name. A good login becomes the session and the screen closes.
 */
class OldLoginFragment : BaseFragment() {

    override fun getContentViewId() = R.layout.fragment_login

    override fun getTitle() = "网上登记登录"

    override fun initData() = passwordLogin("oldLogin") { name, password -> sService.oldLogin(name, password) }
}
