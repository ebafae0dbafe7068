package org.caldador.register.uitls

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony

import rx.subjects.PublishSubject

/**
 * Passes the verification code of each incoming SMS (its first run of 4 to 6 digits) to codes.
 */
class SmsReciver(private val codes: PublishSubject<String>) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Telephony.Sms.Intents.getMessagesFromIntent(intent).forEach { sms ->
            Regex("\\d{4,6}").find(sms.messageBody ?: "")?.let { codes.onNext(it.value) }
        }
    }
}
