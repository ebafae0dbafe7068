/*
 * Remembers the text of several input lines in the private "RemberInfo" preferences, joined by
 * commas under a caller key, and restores it later. The presence of a stored value sets the
 * checkbox in bind. The checkbox state when doOnSave runs decides whether values are stored or
 * cleared.
 */
package org.caldador.register.uitls

import android.content.Context
import android.widget.CheckBox

import com.wzg.kotlinlib.util.App
import com.wzg.kotlinlib.util.Timber

import org.caldador.register.ui.view.NomalInputLine

object CbRemberUtil {
    fun bind(cb: CheckBox, key: String,vararg ets: NomalInputLine) {
        val stored = App.getContext().getSharedPreferences("RemberInfo", Context.MODE_PRIVATE)
                .getString(key, null)
        Timber.d("Bind,vals=$stored")
        cb.isChecked = stored != null
        if (stored != null) {
            val values = stored.split(",")
            // Restores only when the piece count equals the input count. A saved value containing
            // a comma yields an extra piece, so nothing is restored.
            if (values.size == ets.size) {
                values.forEachIndexed { index, value ->
                    ets[index].setText(value)
                }
            }
        }
    }

    fun doOnSave(cb: CheckBox,key: String,vararg ets: NomalInputLine) {

        if (cb.isChecked) {
            val sb = StringBuilder()
            ets.forEachIndexed { index, input ->
                sb.append(input.text)
                if (index != ets.lastIndex) {
                    sb.append(",")
                }
            }
            Timber.d("doOnSave ,isChecked =${cb.isChecked},vals=$sb")
            App.getContext().getSharedPreferences("RemberInfo", Context.MODE_PRIVATE)
                    .edit().putString(key, sb.toString()).apply()
        } else {
            // When unchecked, the inputs are emptied and null is written, which removes the key;
            // bind then leaves the box unchecked.
            ets.forEach { it.setText(null as String?) }
            Timber.d("doOnSave ,isChecked =${cb.isChecked},vals=null")
            App.getContext().getSharedPreferences("RemberInfo", Context.MODE_PRIVATE)
                    .edit().putString(key, null).apply()
        }

    }
}
