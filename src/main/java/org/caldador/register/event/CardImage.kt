package org.caldador.register.event

import android.graphics.Bitmap

import org.caldador.register.ui.fragment.idauth.PicType

/**
 * A card photo from CamerActivity (posted sticky) for the slot of picType in OcrActivity.
 */
data class CardImage(val picType: PicType, val bitmap: Bitmap?)
