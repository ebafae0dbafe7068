/*
 * Tests the older native information screens, each hosted through showFragment or a started
 * activity. These are the paged notice list, guide categories leading to file lists and a
 * downloaded PDF, the guide tab, the home tab's banner and confirm page, the user manual download
 * with retry and return, and the log screen, plus cases where a file cannot be had. next() builds
 * whatever activity the previous screen started from the intent's component name, so chains are
 * followed without naming each class. ApiConfig.downloadUrl and Config.guideDict are shared state
 * that some tests change.
 */
package org.caldador.register.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.wzg.kotlinlib.util.Timber
import org.caldador.register.R
import org.caldador.register.api.ApiConfig
import org.caldador.register.api.Config
import org.caldador.register.entry.out.domain.UserBo
import org.caldador.register.start.idle
import org.caldador.register.start.pdfFile
import org.caldador.register.start.showFragment
import org.caldador.register.start.startBackend
import org.caldador.register.start.waitFor
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.base.Single1Activity
import org.caldador.register.ui.fragment.allEl.PdfShowFragment
import org.caldador.register.ui.fragment.el.OldNoticeListFragment
import org.caldador.register.ui.fragment.user.UserGuidFragment
import org.caldador.register.ui.fragment.web.WebConfimFragment
import org.caldador.register.uitls.FileDownloader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The older native information screens: notices, guides, home tab, manual, log. */
@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {
    private val backend = startBackend()

    @After
    fun stop() = backend.stop()

    /** The activity [from] started, running. */
    private fun next(from: Activity): Activity {
        // nextStartedActivity removes the intent, so a second call sees the next start.
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun list(screen: Activity) = screen.findViewById<RecyclerView>(R.id.rv_content)

    private fun row(list: RecyclerView, position: Int): String {
        // Scrolling and then idling lays the row out, so a view holder exists. Each row's itemView
        // is itself a TextView.
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return (list.findViewHolderForAdapterPosition(position)!!.itemView as TextView).text.toString()
    }

    /**
     * Reads every position in order, scrolling as it goes, so reading can also trigger paging.
     */
    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { row(list, it) }

    /**
     * Works only for positions that are laid out now, and the click helper idles afterwards.
     */
    private fun tap(list: RecyclerView, position: Int) = click(list.findViewHolderForAdapterPosition(position)!!.itemView)

    /** Clicks and lets the click end (ButterKnife takes no click until its posted re-enable has run). */
    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Gives the file shown in pdf_view, or null while nothing is shown, which lets it serve in
     * waits.
     */
    private fun shownPdf(screen: Activity) = pdfFile(screen.findViewById(R.id.pdf_view))

    @Test
    fun noticesComeAPageAtATimeAndATapShowsTheNotice() {
        val list = list(showFragment(OldNoticeListFragment::class.java, "data" to "0"))
        waitFor { list.adapter!!.itemCount >= 10 }
        // Reading row 9 scrolls to the end of the first page of 10 and brings the second page.
        // That page holds 2 items, making 12, and being short it ends the list.
        row(list, 9) // at the end of the first page the second comes, the last (a short one)
        waitFor { list.adapter!!.itemCount == 12 }
        assertEquals(12, list.adapter!!.itemCount)
        assertEquals("关于开展2024年度企业年报公示工作的通知", row(list, 0))
        tap(list, 0)
        // The tap loads the notice's details and shows them in a support AlertDialog.
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals("关于开展2024年度企业年报公示工作的通知。详情请见登记机关发布的正式文件。",
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString().trim())
    }

    @Test
    fun guideCategoriesOpenTheirFilesAndAFileIsDownloadedAndShown() {
        // Cleared so the wait below sees this HomeFragment's own preload and not a value left by
        // another test.
        Config.guideDict = null
        val home = showFragment(HomeFragment::class.java, "data" to "0") // preloads the guides and their dictionary
        waitFor { Config.guideDict != null }
        click(home.findViewById(R.id.btn_guid))
        val categories = next(home)
        waitFor { list(categories).adapter!!.itemCount == 3 }
        assertEquals(listOf("企业设立登记", "企业变更登记", "企业注销登记"), rows(list(categories)))
        tap(list(categories), 0)
        val files = next(categories)
        waitFor { list(files).adapter!!.itemCount == 3 }
        assertEquals("股份有限公司设立登记申请书（股份有限公司）", row(list(files), 1))
        tap(list(files), 1)
        // The file is downloaded before the PDF screen is started, so the wait ends on the start.
        waitFor { shadowOf(files).peekNextStartedActivity() != null }
        val pdf = next(files)
        assertEquals(PdfShowFragment::class.java, pdf.fragmentManager.findFragmentById(R.id.fl_content).javaClass)
        // The shown file is the one FileDownloader keeps for G4002, and it begins with the PDF
        // header.
        assertEquals(File(FileDownloader.getFilePath("G4002")), shownPdf(pdf))
        assertEquals("%PDF-", File(FileDownloader.getFilePath("G4002")).readText().take(5))
    }

    @Test
    fun theGuideTabStacksTheCategoriesSizedToTheirListOverAllGuideFiles() {
        val tab = showFragment(HomeGuidFragment::class.java, "data" to "0")
        fun list(frame: Int) = tab.findViewById<FrameLayout>(frame).findViewById<RecyclerView>(R.id.rv_content)
        // Waits for both lists and for fl_top to get a positive height, which the tab sets only
        // after the category list is measured.
        waitFor { list(R.id.fl_bottom)?.adapter?.itemCount == 5 && tab.findViewById<View>(R.id.fl_top).layoutParams.height > 0 }
        assertEquals(listOf(3, 5), listOf(list(R.id.fl_top).adapter!!.itemCount, list(R.id.fl_bottom).adapter!!.itemCount))
        // fl_top's layout height must equal its list's measured height, so the categories take
        // exactly their space above the files.
        assertEquals(list(R.id.fl_top).height, tab.findViewById<View>(R.id.fl_top).layoutParams.height)
    }

    @Test
    fun theHomeTabShowsItsBannerAndNoticeAndOpensTheConfirmLoginPage() {
        val home = showFragment(HomeFragment::class.java, "data" to "0")
        waitFor { home.findViewById<TextView>(R.id.tv_notic).text.isNotEmpty() }
        assertEquals("关于开展2024年度企业年报公示工作的通知", home.findViewById<TextView>(R.id.tv_notic).text.toString())
        // The banner's first child is a ViewPager with two pages.
        assertEquals(2, (home.findViewById<FrameLayout>(R.id.banner).getChildAt(0) as ViewPager).adapter!!.count)
        click(home.findViewById(R.id.btn_bussiness_comfim))
        val web = next(home)
        assertEquals(Single1Activity::class.java, web.javaClass)
        assertEquals(WebConfimFragment::class.java, web.fragmentManager.findFragmentById(R.id.fl_content).javaClass)
        // substringBefore('?') drops the query, so only the page address is compared.
        assertEquals("https://portal.example/mobile/ConfirmLogin", shadowOf(web.findViewById<WebView>(R.id.wv_main)).lastLoadedUrl.substringBefore('?'))
    }

    @Test
    fun theUserManualOfTheModuleIsDownloadedWithProgressIntoThePdfViewAgainAfterAFailure() {
        // The first download goes to port 1, where nothing listens, so it fails and the replay
        // button appears.
        ApiConfig.downloadUrl = "http://127.0.0.1:1/"
        val manual = showFragment(UserGuidFragment::class.java, "data" to UserBo().apply { moduleId = "M01" })
        val replay = manual.findViewById<View>(R.id.btn_replay)
        waitFor { replay.visibility == View.VISIBLE }
        // Restored before replay, so the retry reaches the backend, which serves module M01's
        // manual as M5001.
        ApiConfig.downloadUrl = backend.baseUrl()
        replay.performClick()
        waitFor { File(FileDownloader.getFilePath("M5001")).exists() && shownPdf(manual) != null }
        assertEquals(File(FileDownloader.getFilePath("M5001")), shownPdf(manual))
        // The progress bar is hidden once the file is shown.
        assertEquals(View.GONE, manual.findViewById<ProgressBar>(R.id.pb_process).visibility)
    }

    @Test
    fun theManualLeftForAnotherPageWhileLoadingIsLoadedAgainOnReturn() {
        val intent = Intent().putExtra("class", UserGuidFragment::class.java).putExtra("data", UserBo().apply { moduleId = "M01" })
        // A callback that fails while the manual's view is gone would reach this thread's uncaught
        // handler, and collecting such failures lets the test require that none happened.
        val crashes = mutableListOf<Throwable>() // what ends the app on a device
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        val manual = Robolectric.buildActivity(NomalShowActivity::class.java, intent).setup().get()
        // Replacing the manual with an empty Fragment on the back stack removes its view while its
        // requests are still running.
        manual.fragmentManager.beginTransaction().replace(R.id.fl_content, android.app.Fragment()).addToBackStack(null).commit()
        manual.fragmentManager.executePendingTransactions()
        // Twenty rounds of 25 ms with idling, about half a second, let the replies arrive while
        // the manual is off screen.
        repeat(20) { Thread.sleep(25); idle() } // the check and the download would answer meanwhile
        // Resetting the handler keeps it from catching failures in later tests.
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(listOf<Throwable>(), crashes)
        // Popping the back stack brings the manual back, and it must load and show the file again.
        manual.fragmentManager.popBackStackImmediate()
        waitFor { shownPdf(manual) != null }
        assertEquals(File(FileDownloader.getFilePath("M5001")), shownPdf(manual))
    }

    @Test
    fun theLogScreenListsTheKeptLinesScrolledToTheNewest() {
        (1..30).forEach { Timber.d("line $it") }
        val count = Timber.datas.size // background work may log more while the screen opens
        val list = list(showFragment(LogFragment::class.java))
        val last = list.adapter!!.itemCount - 1
        waitFor { list.findViewHolderForAdapterPosition(last) != null }
        // No holder at position 0 means the list opened at its end, not its top.
        assertNull(list.findViewHolderForAdapterPosition(0)) // opened at the newest line
        assertEquals("line 30", row(list, count - 1))
    }

    // The rules these screens rest on.

    @Test
    fun theConfirmPageIsTheListWhenAskedFor() {
        // "data" true makes WebConfimFragment load the list page instead of the login page seen in
        // the home tab test.
        val list = Robolectric.buildActivity(Single1Activity::class.java, Intent().putExtra("class", WebConfimFragment::class.java).putExtra("data", true)).setup().get()
        assertEquals("https://portal.example/mobile/BusinessConfirmList", shadowOf(list.findViewById<WebView>(R.id.wv_main)).lastLoadedUrl.substringBefore('?'))
    }

    @Test
    fun aManualOrGuideFileThatCannotBeHadShowsWhyAndNothingOpens() {
        // Module M99 has no manual, so a toast explains why and the progress bar is hidden.
        val manual = showFragment(UserGuidFragment::class.java, "data" to UserBo().apply { moduleId = "M99" })
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("该模块暂无使用手册", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, manual.findViewById<View>(R.id.pb_process).visibility)

        val files = showFragment(org.caldador.register.ui.fragment.el.OldGuidListFragment::class.java, "opType" to "03")
        waitFor { list(files).adapter!!.itemCount == 1 }
        // Stopping the backend before the tap makes the file download fail to connect. The toast
        // shows the connection error and no screen opens.
        backend.stop()
        tap(list(files), 0)
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Failed to connect") == true }
        assertNull(shadowOf(files).peekNextStartedActivity())
    }
}
