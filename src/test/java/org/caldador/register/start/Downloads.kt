package org.caldador.register.start

import com.wzg.kotlinlib.util.FileUtils
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * Robolectric gives each test a new external storage, while FileUtils keeps the folders it made from the
 * storage of the first test that used it and FileProvider keeps the roots it first saw: keeps that one
 * storage (as a device does) and empties the download folder.
 */
fun emptyDownloadFolder() {
    val download = File(FileUtils.DOWNLOAD_FILE_PATH)
    ShadowEnvironment.setExternalStorageDirectory(download.parentFile.parentFile.toPath())
    download.deleteRecursively()
}
