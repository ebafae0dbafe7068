package org.caldador.register.ui.fragment.namecheck

import kotlinx.android.synthetic.main.fragment_namecheck_login.*

import org.caldador.register.R
import org.caldador.register.api.Config
import org.caldador.register.base.sService
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.SingleTaskShowActivity

import org.jetbrains.anko.startActivity

/**
 * The name check's login (user name and password, wdUserServiceImp.login): the user becomes the session
 * user and the user's name checks open in place of this screen.
 */
class NameCheckLoginFragment : BaseFragment() {

	override fun getContentViewId() = R.layout.fragment_namecheck_login

	override fun getTitle() = "自主预查登录"

	override fun initData() {
		btn_login.setOnClickListener {
			if (nl_user.checkEmpty() && nl_pwd.checkEmpty()) {
				sService.oldLogin(nl_user.text, nl_pwd.text).subscribe {
					Config.user = it
					startActivity<SingleTaskShowActivity>(userIdKey() to it.userId, "class" to NameCheckListFragment::class.java)
					finish()
				}
			}
		}
	}
}
