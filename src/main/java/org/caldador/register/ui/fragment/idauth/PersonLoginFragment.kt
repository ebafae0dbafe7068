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

    override fun initData() = entryForm(R.id.nl_name, R.id.nl_cer_no) { name, cerNo, mobile, code ->
        sService.personEntry(name, cerNo, mobile, code, isConfim).subscribe {
            afterEntry(it, if (isConfim) sService.queryReqListByPerson(cerNo) else null)
        }
    }
}

/**
 * An entry form (the entries here, the enterprise login): two fields (first, second), the mobile and the
 * SMS code that btn_send has sent to it; btn_login enters with the four values once they pass their checks.
 */
internal fun BaseFragment.entryForm(first: Int, second: Int, enter: (String, String, String, String) -> Unit) {
    val lines = listOf(first, second, R.id.nl_mobile, R.id.nl_code).map { view.findViewById<NomalInputLine>(it) }
    val send = view.findViewById<Button>(R.id.btn_send)
    send.setOnClickListener {
        if (Check.checkInputAll(lines[2])) sendMessage(send, lines[2].text, lines[3])
    }
    view.findViewById<View>(R.id.btn_login).setOnClickListener {
        if (Check.checkInputAll(*lines.toTypedArray())) enter(lines[0].text, lines[1].text, lines[2].text, lines[3].text)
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
