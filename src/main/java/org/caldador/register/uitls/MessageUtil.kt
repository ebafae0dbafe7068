package org.caldador.register.uitls

import android.content.Intent
import android.content.IntentFilter
import android.widget.Button
import android.widget.EditText

import com.wzg.kotlinlib.util.App

import java.util.concurrent.TimeUnit

import org.caldador.register.api.Api
import org.caldador.register.base.sService
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.view.NomalInputLine
import org.jetbrains.anko.toast

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject

fun BaseFragment.sendMessage(sendBtn: Button, phone: String, reciver: NomalInputLine?) {
    val messagSpace = 60
    // In debug builds, the first incoming SMS fills the code field, then the receiver unregisters
    // itself.
    if (Api.DEBUG) {

        val publics = PublishSubject.create<String>()
        val re = SmsReciver(publics)
        val filter = IntentFilter()
        filter.addAction("android.provider.Telephony.SMS_RECEIVED")
        filter.addCategory(Intent.CATEGORY_DEFAULT)
        with(publics) {
            val editText1 = reciver?.editTextView as EditText?
            subscribe { editText1?.setText(it);editText1?.clearFocus();sendBtn.context.unregisterReceiver(re) }
            sendBtn.context.registerReceiver(re, filter)
        }

    }

    // Selecting on focus lets a newly typed code replace the old one.
    reciver?.editTextView?.setOnFocusChangeListener { _, b ->  if(b) reciver.editTextView?.selectAll() }

    sService.sendMobileVerCode(phone).subscribe {
        toast("发送成功")
        sendBtn.isEnabled = false
        reciver?.editTextView?.also { text->
            App.getMainHandler().postDelayed({
                text.setText("")
                text.requestFocus()
            },200)
        }


        // First tick comes after 1 s; the button counts 60s down to 1s, then re-enables at tick
        // 60.
        Observable.interval(1, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Long>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(t: Long) {
                if (t.toInt() >= messagSpace) {
                    sendBtn.setText("重新发送")
                    sendBtn.isEnabled = true
                    unsubscribe()
                } else {
                    sendBtn.setText("${messagSpace - t}s")
                }
            }
        })

    }
}
