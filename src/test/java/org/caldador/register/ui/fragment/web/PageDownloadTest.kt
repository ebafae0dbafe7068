/*
 * Tests the web page's downloadfile bridge call against the stub backend, one file type per test.
 * Before each test the download folder is emptied, and the backend is stopped after it. Each test
 * starts the home screen, calls downloadfile on its bridge with a backend URL, then checks what
 * opens. A PDF raises a question dialog, and its positive button starts NomalShowActivity with a
 * PdfShowFragment. An xls starts a chooser at once.
 */
package org.caldador.register.ui.fragment.web

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.github.barteksc.pdfviewer.PDFView
import com.wzg.kotlinlib.util.FileUtils
import org.caldador.register.R
import org.caldador.register.start.bridge
import org.caldador.register.start.emptyDownloadFolder
import org.caldador.register.start.homeScreen
import org.caldador.register.start.pdfFile
import org.caldador.register.start.startBackend
import org.caldador.register.start.waitFor
import org.caldador.register.ui.activity.Home2Activity
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.allEl.PdfShowFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The page's downloadfile(url): a PDF opens in PdfShowFragment after the question, an xls in a chooser. */
@RunWith(RobolectricTestRunner::class)
class PageDownloadTest {
    private val backend = startBackend()

    /**
     * Emptying the folder makes the first downloadfile call fetch from the backend rather than
     * find a file left by an earlier test.
     */
    @Before
    fun noDownloads() = emptyDownloadFolder()

    @After
    fun stop() = backend.stop()

    /** Starts the home screen until the web home page shows. */
    private fun home() = homeScreen().get()

    /** The page calls downloadfile(url) on its bridge. */
    private fun pageDownloads(home: Home2Activity, name: String) {
        bridge(home).downloadfile(backend.baseUrl() + "download/" + name)
    }

    @Test
    fun aPdfIsDownloadedAndAfterTheQuestionShownInPdfShowFragment() {
        val home = home()
        pageDownloads(home, "guide.pdf")
        // A missing dialog or text turns into the string "null", so the wait below keeps polling
        // until the dialog with this message shows.
        fun message() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text.toString()
        waitFor { message() == "下载完成，是否打开该文件？" }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the posted click handling, so the activity start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        val open = shadowOf(home).nextStartedActivity
        assertEquals(NomalShowActivity::class.java.name, open.component!!.className)
        val pdf = File(FileUtils.DOWNLOAD_FILE_PATH + "guide.pdf")
        assertTrue(pdf.readText().startsWith("%PDF-"))
        // Robolectric only records the start, so the recorded intent is built into a real activity
        // here to reach its fragment.
        val show = Robolectric.buildActivity(NomalShowActivity::class.java, open).setup().get()
        val fragment = show.fragmentManager.findFragmentById(R.id.fl_content) as PdfShowFragment
        val pdfView = fragment.view.findViewById<PDFView>(R.id.pdf_view)
        // pdfFile reads the file out of PDFView's private fields; it must be the same file that
        // was saved to the download folder.
        assertEquals(pdf.absoluteFile, pdfFile(pdfView))
    }

    @Test
    fun anXlsOpensInAChooserAndOnceDownloadedOpensAtOnce() {
        val home = home()
        pageDownloads(home, "rules.xls")
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val xls = File(FileUtils.DOWNLOAD_FILE_PATH + "rules.xls")
        // The chooser wraps the view intent, whose data must be the FileProvider URI with the
        // package name as authority.
        assertEquals(FileProvider.getUriForFile(home, home.packageName, xls), view.data)
        assertEquals("application/vnd.ms-excel", view.type)

        // After this stop, a chooser can only come from the file already in the download folder.
        backend.stop() // the file is on the device: no download
        pageDownloads(home, "rules.xls")
        // A single idle with no waitFor, so the chooser has to follow at once, without any network
        // wait.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).nextStartedActivity.action)
    }
}
