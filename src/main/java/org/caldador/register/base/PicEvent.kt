/*
 * Same fields as PicConfimEvent under a separate type: PicType, error, bitmap and optional Rect.
 */
package org.caldador.register.base

import android.graphics.Bitmap
import android.graphics.Rect

import org.caldador.register.ui.fragment.idauth.PicType

data class PicEvent(val picType: PicType, val error: String?, val image: Bitmap?,
                   val rect: Rect?=null)
