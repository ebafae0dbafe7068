/*
 * Fills a spinner with an ArrayAdapter over a list, which shows each element's toString(). Both
 * methods clear the spinner background and use the platform simple dropdown item. They differ only
 * in the selected-item layout: the fixed spinner_show_text, or a layout id from the caller.
 */
package org.caldador.register.uitls

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Spinner

import org.caldador.register.R

object SpinnerHelp {

    fun <T> initSimpleSpinnerAdapter(context: Context, spinner: Spinner, list: List<T>) {
        spinner.setBackgroundResource(0)
        val adapter = ArrayAdapter<T>(context, R.layout.spinner_show_text, list)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.setAdapter(adapter)
    }

    fun <T> initSpinnerAdapter(context: Context, spinner: Spinner, showId:Int, list: List<T>) {
        spinner.setBackgroundResource(0)
        val adapter = ArrayAdapter<T>(context, showId, list)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.setAdapter(adapter)
    }
}
