/*
 * Compresses a bitmap into a timestamped JPEG whose target width and height depend on the picture
 * type. It writes to the given directory or to the app cache. Whether the file exists after the
 * first write decides if a second attempt is made in the cache directory at default quality.
 */
package org.caldador.register.uitls

import android.graphics.Bitmap

import com.wzg.kotlinlib.util.App
import com.wzg.kotlinlib.util.ImageUtil
import com.wzg.kotlinlib.util.Timber

import java.io.File

import org.caldador.register.ui.fragment.idauth.PicType

object BitmapUtil {

    /**
     * A null dirPath means the app cache directory. The returned File is not checked again after
     * the fallback write, so callers get whatever that write left.
     */
    fun saveAndCompress(picType: PicType,  bitmap: Bitmap,dirPath: String? = null): File {
        val scale = 2.0
        val quality = 95
        // Sizes are doubled by scale: hand 2560x1440, face and back 1280x720, company and page
        // 1080x1920, others 1920x1920.
        val width = when (picType) {
            PicType.hand -> 1280 * scale
            PicType.face -> 640 * scale
            PicType.back -> 640 * scale
            PicType.company ->540 * scale
            PicType.page -> 540 * scale
            else -> 960 * scale
        }.toInt()
        val height = when (picType) {
            PicType.hand -> 720 * scale
            PicType.face -> 360 * scale
            PicType.back -> 360 * scale
            PicType.company -> 960 * scale
            PicType.page -> 960 * scale
            else -> 960 * scale
        }.toInt()

        var file = File(dirPath?:App.getContext().cacheDir.absolutePath, "userface" + System.currentTimeMillis() + ".jpg")
        ImageUtil.compressBySize(quality, bitmap, file.absolutePath,width,height)
        // If nothing was written, retry in the cache directory at the default quality.
        if (!file.exists()) {
            file = File(App.getContext().cacheDir, "userface" + System.currentTimeMillis() + ".jpg")
            ImageUtil.compressBySize(bitmap, file.absolutePath,width,height)
        } else {
           // Logs the size in whole kilobytes by integer division, so a 1500-byte file logs 1.
           Timber.e("文件大小:${file.length() / 1024}")
        }
        return file
    }


}
