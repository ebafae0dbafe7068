package org.caldador.register.ui.fragment.announcement

import android.view.View

import org.caldador.register.R
import org.caldador.register.api.Config
import org.caldador.register.base.sService
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.view.NomalInputLine
import org.caldador.register.uitls.Check
import org.caldador.register.uitls.SaveHelp

/**
 * The announcement service's login of a person (ebaicLoginService.personLogin): ID card number and
 * password; the number of the last good login is filled in. A good login becomes the session and the
 * screen closes. The title is the host's.
 */
class AnPersonLoginFragment : BaseFragment() {

    override fun getContentViewId() = R.layout.fragment_an_person_login

    override fun initData() {
        val cerNo = view.findViewById<NomalInputLine>(R.id.nl_cer_no)
        val password = view.findViewById<NomalInputLine>(R.id.nl_password)
        SaveHelp.reload("anPersonLogin", cerNo)
        view.findViewById<View>(R.id.btn_login).setOnClickListener {
            if (Check.checkInputAll(cerNo, password)) {
                sService.personLogin(cerNo.text, password.text).subscribe {
                    SaveHelp.save("anPersonLogin", cerNo)
                    Config.user = it
                    toast("登录成功")
                    finish()
                }
            }
        }
    }
}
