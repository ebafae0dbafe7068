package org.caldador.register.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import org.caldador.register.R

/**
 * One input line of a form: its title (inputTitle) beside the field (android:hint, android:inputType).
 * checkEmpty and checkFomate (against the inputFormat pattern, when one is given) show what is wrong
 * on the field and say whether it passed.
 */
class NomalInputLine(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val editTextView = EditText(context)

    private val title: String

    private val format: Regex?

    val text: String
        get() = editTextView.text.toString()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.NomalInputLine)
        title = a.getString(R.styleable.NomalInputLine_inputTitle) ?: ""
        format = a.getString(R.styleable.NomalInputLine_inputFormat)?.let { Regex(it) }
        editTextView.hint = a.getString(R.styleable.NomalInputLine_android_hint)
        editTextView.setSingleLine()
        editTextView.inputType = a.getInt(R.styleable.NomalInputLine_android_inputType, editTextView.inputType)
        a.recycle()
        gravity = Gravity.CENTER_VERTICAL
        addView(TextView(context).apply { text = title }, LayoutParams((90 * resources.displayMetrics.density).toInt(), LayoutParams.WRAP_CONTENT))
        addView(editTextView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setText(text: String?) {
        editTextView.setText(text)
    }

    fun checkEmpty(): Boolean = text.isNotBlank() || fail("请输入$title")

    fun checkFomate(): Boolean = format == null || format.matches(text) || fail("${title}格式不正确")

    private fun fail(message: String): Boolean {
        editTextView.error = message
        editTextView.requestFocus()
        return false
    }
}
