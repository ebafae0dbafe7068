/*
 * Requests a verification code for a phone number and turns the send button into a countdown. In
 * Api.DEBUG, a receiver built around a PublishSubject is registered for SMS broadcasts. A value
 * emitted on the subject fills the code field, clears its focus and unregisters that receiver.
 * Once the service call emits, the button is disabled, and the code field is emptied and focused
 * 200 ms later.
 */
package org.caldador.register.uitls

import android.content.Intent
import android.content.IntentFilter
import android.widget.Button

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

fun BaseFragment.sendMessage(sendBtn: Button, phone: String, codeInput: NomalInputLine?) {
    val resendSeconds = 60
    if (Api.DEBUG) {

        val codes = PublishSubject.create<String>()
        val receiver = SmsReciver(codes)
        val filter = IntentFilter()
        filter.addAction("android.provider.Telephony.SMS_RECEIVED")
        filter.addCategory(Intent.CATEGORY_DEFAULT)
        with(codes) {
            val codeField = codeInput?.editTextView
            subscribe { codeField?.setText(it);codeField?.clearFocus();sendBtn.context.unregisterReceiver(receiver) }
            sendBtn.context.registerReceiver(receiver, filter)
        }

    }

    // Gaining focus selects the whole field, so typing or pasting replaces the old code.
    codeInput?.editTextView?.setOnFocusChangeListener { _, hasFocus ->  if(hasFocus) codeInput.editTextView?.selectAll() }

    sService.sendMobileVerCode(phone).subscribe {
        toast("发送成功")
        sendBtn.isEnabled = false
        codeInput?.editTextView?.also { text->
            App.getMainHandler().postDelayed({
                text.setText("")
                text.requestFocus()
            },200)
        }


        // The interval first emits 0 after one second. The button shows "60s" at t=0 down to "1s"
        // at t=59. At t=60, about 61 seconds in, it shows the resend label, is re-enabled and
        // unsubscribes.
        Observable.interval(1, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Long>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(t: Long) {
                if (t.toInt() >= resendSeconds) {
                    sendBtn.setText("重新发送")
                    sendBtn.isEnabled = true
                    unsubscribe()
                } else {
                    sendBtn.setText("${resendSeconds - t}s")
                }
            }
        })

    }
}
