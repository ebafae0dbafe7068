package org.caldador.register.ui.fragment.web

import android.graphics.Bitmap

import org.caldador.register.ui.base.BaseFragment

/**
 * Who takes the next photo of CamerActivity instead of its events: called with the camera screen's
 * fragment (for its dialogs and follow-up screens) and the photo. Null when nobody waits.
 */
object CallbackHolder {

    private var callback: ((BaseFragment, Bitmap) -> Unit)? = null

    fun setCallback(callback: ((BaseFragment, Bitmap) -> Unit)?) {
        this.callback = callback
    }

    fun getCallback() = callback
}
