package org.caldador.register.ui.fragment.el

import org.caldador.register.R
import org.caldador.register.api.Config
import org.caldador.register.base.sService
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.fragment.idauth.entryForm
import org.caldador.register.ui.view.NomalInputLine
import org.caldador.register.uitls.SaveHelp

/**
 * Login of an enterprise to the electronic licence (ebaicLoginService.eEntLogin): name, password, and
 * the SMS code sent to its mobile. The name and mobile of the last good login are filled in; a good
 * login becomes the session and the screen closes.
 */
open class EntLoginFragment : BaseFragment() {

    override fun getContentViewId() = R.layout.fragment_ent_login

    override fun getTitle(): String? = "电子营业执照登录"

    override fun initData() {
        val entName = view.findViewById<NomalInputLine>(R.id.nl_ent_name)
        val mobile = view.findViewById<NomalInputLine>(R.id.nl_mobile)
        SaveHelp.reload("entLogin", entName, mobile)
        entryForm(R.id.nl_ent_name, R.id.nl_password) { name, password, phone, code ->
            sService.eEntLogin(name, password, phone, code).subscribe {
                SaveHelp.save("entLogin", entName, mobile)
                Config.user = it
                toast("登录成功")
                finish()
            }
        }
    }
}
