/*
 * Checks how the app starts. AppGuidActivity shows one guide page and opens Home2Activity after
 * about two seconds or on skip, and only once. Home2Activity runs a health check and shows a
 * maintenance or no-answer dialog before placing WebHomeFragment. The home web page is then
 * checked for its load, token cookie, error view, back navigation, JS bridge, link routing and
 * alerts. Network replies arrive on background threads, so the local waitFor alternates idling the
 * main looper with short sleeps. ApiConfig.baseUrl is shared state: one test points it elsewhere
 * and sets it back before finishing.
 */
package org.caldador.register.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.view.View
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import org.caldador.register.R
import org.caldador.register.api.ApiConfig
import org.caldador.register.ui.base.BaseWebFragment
import org.caldador.register.ui.fragment.web.WebHomeFragment
import org.caldador.register.start.startBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendServer
import java.time.Duration

/** Launch, health check, home web page, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartChainTest {
    private val backend = startBackend()

    @After
    fun stop() = backend.stop()

    /** Lets the background network calls answer and the main looper run, until [done] or about 10 s. */
    private fun waitFor(done: () -> Boolean) {
        // 200 rounds of 50 ms make about 10 s. Idling comes before each check, so a condition met
        // by posted work returns without sleeping. If time runs out it returns quietly and the
        // next assertion reports the failure.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /**
     * as? gives null while fl_content holds nothing or another fragment, so this works as a wait
     * condition.
     */
    private fun homePage(activity: Activity) = activity.fragmentManager.findFragmentById(R.id.fl_content) as? WebHomeFragment

    /**
     * This is the latest dialog created, which may already be dismissed, so callers also check
     * isShowing.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()

    private fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun click(dialog: Dialog, which: Int) {
        ((dialog as? android.app.AlertDialog)?.getButton(which) ?: (dialog as AlertDialog).getButton(which)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun launcherShowsTheGuideAndOpensHomeAfterTwoSecondsOrOnSkip() {
        val guide = Robolectric.buildActivity(AppGuidActivity::class.java).setup().get()
        assertEquals(1, guide.findViewById<ViewPager>(R.id.vp_content).adapter!!.count)
        // idleFor moves the main looper clock 2100 ms ahead, just past the two-second delay, so
        // the delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertEquals(Home2Activity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        assertTrue(guide.isFinishing)

        val skipped = Robolectric.buildActivity(AppGuidActivity::class.java).setup()
        skipped.get().findViewById<View>(R.id.tv_skip).performClick()
        assertEquals(Home2Activity::class.java.name, shadowOf(skipped.get()).nextStartedActivity.component!!.className)
        // Destroying the skipped activity and then advancing past the delay shows that the pending
        // start opens nothing more after the skip.
        skipped.pause().stop().destroy() // finished
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertNull(shadowOf(skipped.get()).nextStartedActivity) // home opens once
    }

    @Test
    fun goodHealthReplyLeadsThroughTheVersionCheckToTheHomePage() {
        val home = Robolectric.buildActivity(Home2Activity::class.java).setup().get()
        waitFor { homePage(home) != null }
        assertTrue(homePage(home) != null)
    }

    @Test
    fun badReplyShowsMaintenanceAndNoAnswerAsksAgain() {
        // A BAD health reply leads to the maintenance dialog, and its positive button closes the
        // activity.
        backend.health = BackendServer.Health.BAD
        val closing = Robolectric.buildActivity(Home2Activity::class.java).setup().get()
        waitFor { dialog()?.isShowing == true && message(dialog()!!).contains("系统维护") }
        assertTrue(message(dialog()!!).contains("系统维护"))
        click(dialog()!!, DialogInterface.BUTTON_POSITIVE)
        assertTrue(closing.isFinishing)

        // Nothing listens on port 1 of the loopback address, so the check fails to connect.
        ApiConfig.baseUrl = "http://127.0.0.1:1/" // no answer: nothing listens there
        val home = Robolectric.buildActivity(Home2Activity::class.java).setup().get()
        waitFor { dialog()?.isShowing == true && message(dialog()!!).contains("未获取到检测结果") }
        assertTrue(message(dialog()!!).contains("未获取到检测结果"))
        // Restored before the negative button asks again, so the retry reaches the backend, now
        // answering GOOD, and the home page follows. It also keeps later tests off the dead
        // address.
        ApiConfig.baseUrl = backend.baseUrl()
        backend.health = BackendServer.Health.GOOD
        click(dialog()!!, DialogInterface.BUTTON_NEGATIVE)
        waitFor { homePage(home) != null }
        assertTrue(homePage(home) != null)
    }

    @Test
    fun homePageLoadsWithTheTokenAndHandlesSplashErrorsBackRefreshTelAndAlerts() {
        // commit writes the preference synchronously before the activity starts, and the stored
        // value is expected back as a cookie for the page's base URL.
        RuntimeEnvironment.getApplication().getSharedPreferences("data_store", Context.MODE_PRIVATE)
            .edit().putString("token", "token=abc").commit()
        val home = Robolectric.buildActivity(Home2Activity::class.java).setup().get()
        waitFor { homePage(home) != null }
        val page = homePage(home)!!
        val web = page.view.findViewById<WebView>(R.id.wv_main)
        val shadow = shadowOf(web)
        assertTrue(shadow.lastLoadedUrl.startsWith("https://portal.example/mobile/mobileindex?timestamp="))
        assertTrue(CookieManager.getInstance().getCookie(page.getBaseUrl()).contains("token=abc"))

        // a finished load hides the splash
        shadow.webChromeClient.onProgressChanged(web, 100)
        // Progress 100 hides the splash pager vp_content.
        assertEquals(View.GONE, home.findViewById<View>(R.id.vp_content).visibility)

        // a failed load shows the error view; a tap reloads
        shadow.webViewClient.onReceivedError(web, WebViewClient.ERROR_CONNECT, "", shadow.lastLoadedUrl)
        val error = page.view.findViewById<View>(R.id.iv_error)
        assertEquals(View.VISIBLE, error.visibility)
        error.performClick()
        // A tap on the error view reloads exactly once.
        assertEquals(1, shadow.reloadInvocations)

        // back walks the page history first
        shadow.setCanGoBack(true)
        home.onBackPressed()
        assertEquals(1, shadow.goBackInvocations)
        // While the page has history, back goes back in the WebView and the activity stays open.
        assertFalse(home.isFinishing)

        // the page turns pull-to-refresh off
        (shadow.getJavascriptInterface("android") as BaseWebFragment.JsBridge).onRefresh(false)
        // Idling runs any work the bridge posted to the main thread before the refresh layout is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(page.view.findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isEnabled)

        // tel: links open the dialer
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(web, "tel:12345"))
        // Returning true means the WebView does not load the tel: link, and a dial intent is
        // started instead.
        assertEquals(Intent.ACTION_DIAL, shadowOf(home).nextStartedActivity.action)

        // the portal's links load in the page; other sites open in the browser, away from the bridge
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(web, "https://portal.example/mobile/guidelist"))
        assertEquals("https://portal.example/mobile/guidelist", shadow.lastLoadedUrl)
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(web, "https://other.example/page"))
        // A link to another host returns true but leaves lastLoadedUrl on the portal page, so it
        // never loads where the bridge is attached.
        assertEquals("https://portal.example/mobile/guidelist", shadow.lastLoadedUrl)
        // The other host's URL goes out as the data of a started intent.
        assertEquals("https://other.example/page", shadowOf(home).nextStartedActivity.dataString)

        // a JS alert shows a dialog
        val result = JsResult::class.java.getDeclaredConstructor(JsResult.ResultReceiver::class.java)
            .newInstance(JsResult.ResultReceiver { })
        // JsResult's constructor is not public, so reflection builds one with a receiver that does
        // nothing. true means the page's alert is shown by the app's own dialog.
        assertTrue(shadow.webChromeClient.onJsAlert(web, shadow.lastLoadedUrl, "请先登录", result))
        assertEquals("请先登录", message(dialog()!!))
    }
}
