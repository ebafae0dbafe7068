package org.caldador.register.uitls

import android.graphics.Bitmap
import android.util.Base64

import org.caldador.register.ui.fragment.idauth.PicType

/**
 * Images as the upload bodies carry them: Base64 text (no line breaks).
 */
object ImageUtils {

    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /**
     * The bitmap as a JPEG scaled to the size of its PicType (BitmapUtil), in Base64.
     */
    fun encode(type: PicType, bitmap: Bitmap): String {
        val file = BitmapUtil.saveAndCompress(type, bitmap)
        val bytes = file.readBytes()
        file.delete()
        return encode(bytes)
    }
}
