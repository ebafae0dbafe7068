package org.caldador.register.ui.fragment.idauth

import android.view.View
import android.widget.Button

import org.caldador.register.R
import org.caldador.register.base.sService
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.view.NomalInputLine
import org.caldador.register.uitls.Check
import org.caldador.register.uitls.sendMessage

/**
 * Entry of an enterprise's shareholder (ebaicLoginService.entEntry) to the identity confirmation, or
 * with "data" true to the business confirmation: enterprise name, registration number, and the SMS
 * code sent to the mobile.
 */
class CompanyLoginFragment : BaseFragment() {

    private val isConfim by lazy { arguments.getBoolean("data") }

    override fun getContentViewId() = R.layout.fragment_company_login

    override fun getTitle() = if (isConfim) "业务确认(法人股东)" else "身份确认(法人股东)"

    override fun initData() {
        val entName = view.findViewById<NomalInputLine>(R.id.nl_ent_name)
        val regNo = view.findViewById<NomalInputLine>(R.id.nl_reg_no)
        val mobile = view.findViewById<NomalInputLine>(R.id.nl_mobile)
        val code = view.findViewById<NomalInputLine>(R.id.nl_code)
        val send = view.findViewById<Button>(R.id.btn_send)
        send.setOnClickListener {
            if (Check.checkInputAll(mobile)) sendMessage(send, mobile.text, code)
        }
        view.findViewById<View>(R.id.btn_login).setOnClickListener {
            if (Check.checkInputAll(entName, regNo, mobile, code)) {
                sService.entEntry(entName.text, regNo.text, mobile.text, code.text, isConfim).subscribe {
                    afterEntry(it, if (isConfim) sService.queryReqListByCp(regNo.text) else null)
                }
            }
        }
    }
}
