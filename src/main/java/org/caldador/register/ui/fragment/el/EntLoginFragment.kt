package org.caldador.register.ui.fragment.el

import android.view.View
import android.widget.Button

import org.caldador.register.R
import org.caldador.register.api.Config
import org.caldador.register.base.sService
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.view.NomalInputLine
import org.caldador.register.uitls.Check
import org.caldador.register.uitls.SaveHelp
import org.caldador.register.uitls.sendMessage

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
        val password = view.findViewById<NomalInputLine>(R.id.nl_password)
        val mobile = view.findViewById<NomalInputLine>(R.id.nl_mobile)
        val code = view.findViewById<NomalInputLine>(R.id.nl_code)
        SaveHelp.reload("entLogin", entName, mobile)
        val send = view.findViewById<Button>(R.id.btn_send)
        send.setOnClickListener {
            if (Check.checkInputAll(mobile)) sendMessage(send, mobile.text, code)
        }
        view.findViewById<View>(R.id.btn_login).setOnClickListener {
            if (Check.checkInputAll(entName, password, mobile, code)) {
                sService.eEntLogin(entName.text, password.text, mobile.text, code.text).subscribe {
                    SaveHelp.save("entLogin", entName, mobile)
                    Config.user = it
                    toast("登录成功")
                    finish()
                }
            }
        }
    }
}
