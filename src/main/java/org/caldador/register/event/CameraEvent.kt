package org.caldador.register.event

import android.graphics.Bitmap

import org.caldador.register.ui.fragment.idauth.PicType

/**
 * A photo from CamerActivity (posted sticky): bitmap, or error when none could be taken.
 */
data class CameraEvent(val picType: PicType, val error: String?, val bitmap: Bitmap?)
