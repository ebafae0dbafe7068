/*
 * UI callbacks that the Rx transformers use to show progress and toasts.
 */
package org.caldador.register.base

interface BaseOption {
    fun showProgressDialog(message: String)

    fun showProgressDialog(message: String,
                           isHorizontal: Boolean)

    fun dismissProgressDialog()

    fun toast2(message:CharSequence)
}
