package org.caldador.register.ui.fragment.idauth

import org.caldador.register.R
import org.caldador.register.base.sService
import org.caldador.register.ui.base.BaseFragment

/**
 * Entry of an enterprise's shareholder (ebaicLoginService.entEntry) to the identity confirmation, or
 * with "data" true to the business confirmation: enterprise name, registration number, and the SMS
 * code sent to the mobile.
 */
class CompanyLoginFragment : BaseFragment() {

    private val isConfim by lazy { arguments.getBoolean("data") }

    override fun getContentViewId() = R.layout.fragment_company_login

    override fun getTitle() = if (isConfim) "业务确认(法人股东)" else "身份确认(法人股东)"

    override fun initData() = entryForm(R.id.nl_ent_name, R.id.nl_reg_no) { entName, regNo, mobile, code ->
        sService.entEntry(entName, regNo, mobile, code, isConfim).subscribe {
            afterEntry(it, if (isConfim) sService.queryReqListByCp(regNo) else null)
        }
    }
}
