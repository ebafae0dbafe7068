package org.caldador.register.ui.activity

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Looper
import android.support.v4.content.FileProvider
import android.widget.TextView
import com.wzg.kotlinlib.util.FileUtils
import org.caldador.register.start.emptyDownloadFolder
import org.caldador.register.start.startBackend
import org.caldador.register.start.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** App update: the version check hands out the server's APK; confirm, download, install; or decline. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    /**
     * Set at construction so the version check offers an update; a test may change releaseApk
     * before answerUpdate.
     */
    private val backend = startBackend().apply { releaseVersion = "1.0.5" }

    @Before
    fun noDownloads() = emptyDownloadFolder()

    @After
    fun stop() = backend.stop()

    /**
     * If the message view is missing, text.toString() yields "null", which never matches the
     * awaited message.
     */
    private fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message)?.text.toString()

    /** Starts the home screen until the update dialog shows, then presses [button] on it. */
    private fun answerUpdate(button: Int): Home2Activity {
        val home = Robolectric.buildActivity(Home2Activity::class.java).setup().get()
        waitFor { ShadowDialog.getLatestDialog()?.let(::message) == "发现有新的版本,是否进行更新?" }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // Runs the work the click posted before the caller waits for results.
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    @Test
    fun confirmingDownloadsTheApkAndSendsItsInstallIntent() {
        val home = answerUpdate(DialogInterface.BUTTON_POSITIVE)
        waitFor { shadowOf(home).peekNextStartedActivityForResult() != null }
        val install = shadowOf(home).peekNextStartedActivityForResult()
        assertTrue(ShadowDialog.getShownDialogs().any { it is ProgressDialog && shadowOf(it).message == "下载中100%" })
        val apk = File(FileUtils.DOWNLOAD_FILE_PATH + "register.apk")
        // The whole file, 2097152 bytes, must have arrived.
        assertEquals(2097152L, apk.length())
        // The install intent carries the FileProvider URI of the downloaded file, with the package
        // name as the authority.
        assertEquals(FileProvider.getUriForFile(home, home.packageName, apk), install.intent.data)
        assertEquals("application/vnd.android.package-archive", install.intent.type)
    }

    @Test
    fun aTooSmallApkIsRejectedAndDecliningFinishes() {
        // The short file is rejected after download, so no install is started.
        backend.releaseApk = "download/register-short.apk"
        val home = answerUpdate(DialogInterface.BUTTON_POSITIVE)
        waitFor { ShadowToast.getTextOfLatestToast() == "下载异常,请稍后再试" }
        assertEquals("下载异常,请稍后再试", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(home).peekNextStartedActivityForResult())

        // A second answerUpdate builds another home screen, and the negative button finishes it.
        assertTrue(answerUpdate(DialogInterface.BUTTON_NEGATIVE).isFinishing)
    }
}
