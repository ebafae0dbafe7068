package org.caldador.register.ui.activity.silent

import android.app.Activity
import android.graphics.Bitmap

/**
 * Who gets the face image when SilentActivity's liveness check succeeds; set before it starts.
 */
object SilentResultHolder {

    var listener: SilentResultListener? = null

    interface SilentResultListener {
        fun onImageCaptured(activity: Activity?, bitmap: Bitmap?)
    }
}
