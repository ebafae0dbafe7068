package org.caldador.register.ui.fragment.idauth

import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button

import org.caldador.register.R
import org.caldador.register.base.sService
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.entry.responce.PersonEntry
import org.caldador.register.ui.activity.AuthActivity
import org.caldador.register.ui.activity.CompanyResaultActivity
import org.caldador.register.ui.activity.confim.ConfimGuidSecondActivity
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.view.NomalInputLine
import org.caldador.register.uitls.Check
import org.caldador.register.uitls.sendMessage
import org.jetbrains.anko.startActivity

import rx.Observable

/**
 * Entry of a person (ebaicLoginService.personEntry) to the identity confirmation, or with "data" true
 * to the business confirmation: name, ID card number, and the SMS code sent to the mobile.
 */
class PersonLoginFragment : BaseFragment() {

    private val isConfim by lazy { arguments.getBoolean("data") }

    override fun getContentViewId() = R.layout.fragment_person_login

    override fun getTitle() = if (isConfim) "业务确认(个人)" else "身份确认(个人)"

    override fun initData() {
        val name = view.findViewById<NomalInputLine>(R.id.nl_name)
        val cerNo = view.findViewById<NomalInputLine>(R.id.nl_cer_no)
        val mobile = view.findViewById<NomalInputLine>(R.id.nl_mobile)
        val code = view.findViewById<NomalInputLine>(R.id.nl_code)
        val send = view.findViewById<Button>(R.id.btn_send)
        send.setOnClickListener {
            if (Check.checkInputAll(mobile)) sendMessage(send, mobile.text, code)
        }
        view.findViewById<View>(R.id.btn_login).setOnClickListener {
            if (Check.checkInputAll(name, cerNo, mobile, code)) {
                sService.personEntry(name.text, cerNo.text, mobile.text, code.text, isConfim).subscribe {
                    afterEntry(it, if (isConfim) sService.queryReqListByPerson(cerNo.text) else null)
                }
            }
        }
    }
}

/**
 * After an entry: the identity authentication, at its photo steps (AuthActivity) while it is not done,
 * else its state (CompanyResaultActivity); or, for a business confirmation, the businesses awaiting it,
 * the one picked shown in ConfimGuidSecondActivity.
 */
internal fun BaseFragment.afterEntry(entry: PersonEntry, confirmations: Observable<List<ConfimItem>>?) {
    if (confirmations == null) {
        sService.getId(entry.identityId).subscribe {
            if (it.flag == -1) startActivity<AuthActivity>("data" to it) else startActivity<CompanyResaultActivity>("data" to it)
        }
    } else {
        confirmations.subscribe { items ->
            if (items.isEmpty()) {
                showMessage("没有待确认的业务")
            } else {
                AlertDialog.Builder(activity)
                        .setTitle("请选择要确认的业务")
                        .setItems(items.map { "业务编号：${it.gid}" }.toTypedArray()) { _, which ->
                            startActivity<ConfimGuidSecondActivity>(BaseActivity.dataKey() to items[which])
                        }
                        .show()
            }
        }
    }
}
