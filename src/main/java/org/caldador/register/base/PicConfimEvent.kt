/*
 * Event with a PicType's bitmap or error text and an optional Rect.
 */
package org.caldador.register.base

import android.graphics.Bitmap
import android.graphics.Rect

import org.caldador.register.ui.fragment.idauth.PicType

data class PicConfimEvent(val picType: PicType, val error: String?, val image: Bitmap?,
                   val rect: Rect?=null)
