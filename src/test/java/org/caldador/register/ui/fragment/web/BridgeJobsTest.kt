/*
 * Calls the web page's JavaScript bridge methods directly, on the home page or on the mobile-check
 * page, and follows with Robolectric the screens they open. Cameras are added before each test,
 * and a backend runs for each test instance. liveness and takePhoto show face frames, and the
 * face's shape decides which screen comes next. The shared sign step draws on the signature pad
 * with synthetic touch events, checks that a cleared pad is refused, then submits and expects the
 * home activity. progress opens the business detail for a JSON item, and the remaining tests cover
 * legacy confirmation, the WeChat mini-program calls, onHome and a bridge call that is no longer
 * supported.
 */
package org.caldador.register.ui.fragment.web

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import nativestub.Frames
import org.caldador.register.R
import org.caldador.register.entry.out.domain.WebEntInfo
import org.caldador.register.start.addCameras
import org.caldador.register.start.bridge
import org.caldador.register.start.homeScreen
import org.caldador.register.start.idle
import org.caldador.register.start.liveness
import org.caldador.register.start.next
import org.caldador.register.start.showFragment
import org.caldador.register.start.startBackend
import org.caldador.register.start.takePhoto
import org.caldador.register.start.waitFor
import org.caldador.register.ui.activity.Home2Activity
import org.caldador.register.ui.activity.confim.ConfimDetailActivity
import org.caldador.register.ui.activity.confim.ConfimGuidActivity
import org.caldador.register.ui.activity.confim.ConfimSinActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.el.EntMyBussDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The page's confirmation, progress, WeChat and home calls, on the page's bridge. */
@RunWith(RobolectricTestRunner::class)
class BridgeJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = startBackend()
    /** P1001's photo on file at the backend is a square face. */
    private val person = WebEntInfo().apply { identityId = "P1001"; mobile = "13800000000" }
    /**
     * A 240 by 240 face, the same shape as the one on file; the other face used here is 160 wide
     * by 208 high.
     */
    private val squareFace = Rect(200, 120, 440, 360)

    @Before
    fun cameras() = addCameras()

    @After
    fun stop() = backend.stop()

    /** The web home page's bridge. */
    private fun home() = bridge(homeScreen().get())

    /** The mobile-check page of the person, as onBodyConfirm opens it. */
    private fun mobileCheck() = showFragment(WebMobileCheckFragment::class.java, BaseFragment.DATA_KEY to person)

    private fun stroke(view: View, vararg points: Float) {
        // points are x,y pairs: the first pair is a DOWN and each later pair a MOVE; for
        // 10,10,60,40 that is DOWN at (10,10) and MOVE at (60,40).
        for (i in points.indices step 2) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, points[i], points[i + 1], 0))
        }
        // The stroke ends with UP at the last pair, so a call needs at least one pair.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, points[points.size - 2], points[points.size - 1], 0))
    }

    /** The signature screen: 提交 with nothing drawn asks for one; a drawn one is uploaded and the home page shows. */
    private fun sign(screen: ConfimSinActivity) {
        // The pad is taken as the first child of fl_sign.
        val pad = screen.findViewById<ViewGroup>(R.id.fl_sign).getChildAt(0)
        stroke(pad, 10f, 10f, 60f, 40f)
        // Clearing leaves the pad empty, so the submit that follows must be refused with a toast.
        screen.findViewById<View>(R.id.btn_clear).performClick()
        screen.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast())
        stroke(pad, 10f, 10f, 60f, 40f, 90f, 20f)
        screen.findViewById<View>(R.id.btn_submit).performClick()
        // A drawn signature is uploaded, and the screen finishes once that succeeds.
        waitFor { screen.isFinishing }
        assertEquals("签名已提交", ShadowToast.getTextOfLatestToast())
        // The home activity must be started with goHome set.
        assertTrue(next(Home2Activity::class.java).intent.getBooleanExtra("goHome", false))
    }

    @Test
    fun livenessWithTheFaceOnFileLeadsToTheSignature() {
        home().onBodyConfirm("""{"identityId":"P1001","mobile":"13800000000"}""")
        // Runs the work the bridge call posted before the liveness step is driven.
        idle()
        // The square face has the shape of the one on file, so the signature screen follows.
        liveness(squareFace)
        sign(next(ConfimSinActivity::class.java))
    }

    @Test
    fun anotherFaceLeadsToTheMobileCheckPage() {
        home().onBodyConfirm("""{"identityId":"P1001","mobile":"13800000000"}""")
        idle()
        // A 160 by 208 face does not have the square shape on file, so the mobile-check page opens
        // instead.
        liveness(Rect(240, 100, 400, 308))
        val check = next(NomalShowActivity::class.java)
        assertTrue(check.fragmentManager.findFragmentById(R.id.fl_content) is WebMobileCheckFragment)
        // The person from the bridge call is passed on to that page under DATA_KEY.
        assertEquals("P1001", (check.intent.getSerializableExtra(BaseFragment.DATA_KEY) as WebEntInfo).identityId)
    }

    @Test
    fun aPortraitOnTheMobileCheckPageIsUploadedAndLeadsToTheSignature() {
        // onPortrait gets an empty JSON object; the photo that follows is a 640 by 480 frame with
        // the square face.
        bridge(mobileCheck()).onPortrait("{}")
        idle()
        takePhoto(Frames.faceFrame(640, 480, squareFace))
        sign(next(ConfimSinActivity::class.java))
    }

    @Test
    fun aLegacyConfirmationIsConfirmedAfterTheGuideWithThePersonsCertificate() {
        // The item carries a person's certificate, with isCompany false, and the detail screen
        // must show its number.
        home().onLegacyConfirm("""{"gid":"C3001","idData":{"cerType":"1","cerNo":"110101199001011234","isCompany":false}}""")
        idle()
        next(ConfimGuidActivity::class.java).findViewById<View>(R.id.btn_confirm).performClick()
        val detail = next(ConfimDetailActivity::class.java)
        assertEquals("身份证号：110101199001011234", detail.findViewById<TextView>(R.id.tv_cer_no).text.toString())
        detail.findViewById<View>(R.id.btn_confirm).performClick()
        waitFor { detail.isFinishing }
        assertEquals("业务C3001已确认", ShadowToast.getTextOfLatestToast())
    }

    /** The detail screen that onLegacyProgress opened for the business. */
    private fun progress(item: String): View {
        // The detail is opened asynchronously, so the wait is for the start request to be
        // recorded.
        home().onLegacyProgress(item)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val show = next(NomalShowActivity::class.java)
        // Returns the fragment's root view so callers can read its fields.
        return (show.fragmentManager.findFragmentById(R.id.fl_content) as EntMyBussDetailFragment).view
    }

    /**
     * Reads, as a String, the text of the TextView with this id under the receiver view.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aSentBackBusinessShowsItsReasonAndSubmitsItsMaterialsAnotherOnlyItsDetail() {
        val back = progress("""{"gid":"B2001","state":"退回修改"}""")
        // The item JSON has only gid and state, so the company name shown comes from somewhere
        // other than the item.
        assertEquals("业务编号：B2001\n企业名称：北京青禾科技有限公司", back.text(R.id.tv_gid))
        assertEquals("状态：退回修改（需修改后重新提交）", back.text(R.id.tv_state))
        assertEquals("退回原因：股东出资日期晚于营业期限，请修改", back.text(R.id.tv_reason))
        // Only a sent-back business shows the submit button; its toast is awaited before it is
        // checked.
        back.findViewById<View>(R.id.btn_submit).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("材料已提交", ShadowToast.getTextOfLatestToast())

        val done = progress("""{"gid":"B2002","state":"已核准"}""")
        assertEquals("状态：已核准", done.text(R.id.tv_state))
        // An approved business hides both the reason and the submit button.
        assertEquals(View.GONE, done.findViewById<View>(R.id.tv_reason).visibility)
        assertEquals(View.GONE, done.findViewById<View>(R.id.btn_submit).visibility)
    }

    @Test
    fun withoutWeChatTheMiniProgramsAreNamedInAMessageAndOtherNamesToast() {
        val page = home()
        // Each known type names its own mini-program in the dialog shown when WeChat is missing.
        for ((type, name) in listOf("dzyyzz" to "电子营业执照", "wxect" to "北京e窗通")) {
            page.loadWxApp(type)
            idle()
            val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
            assertEquals("尊敬的申请人，您可以通过微信小程序下载使用${name}，请先下载微信。", message)
        }
        // An unknown type gets a toast naming the type instead of a dialog.
        page.loadWxApp("abc")
        idle()
        assertEquals("未知类别:abc", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun homeBringsTheHomePageBackAndDroppedCallsToastFromThePagesThread() {
        val check = mobileCheck()
        val page = bridge(check)
        // onHome finishes the page's activity and starts the home activity with goHome set.
        page.onHome()
        idle()
        assertTrue(check.isFinishing)
        val home = next(Home2Activity::class.java)
        assertTrue(home.intent.getBooleanExtra("goHome", false))
        // The home fragment appears only after the activity starts, so the test waits for it.
        waitFor { home.fragmentManager.findFragmentById(R.id.fl_content) is WebHomeFragment }

        // The call is made on another thread and joined, as JavaScript on the page would call;
        // idle then runs what the bridge posted to the main looper, where the toast shows.
        Thread { page.setOprate1("{}") }.apply { start(); join() }
        idle()
        assertEquals("不再支持setOprate1", ShadowToast.getTextOfLatestToast())
    }

    // The rules the jobs rest on.

    @Test
    fun aConfirmationNeedsItsOwnCertificateAndIsConfirmedOnce() {
        // Each attempt runs the whole guide-and-detail path, and its wait ends on a finished
        // detail screen or on any toast.
        val page = home()
        fun confirm(item: String) {
            page.onLegacyConfirm(item)
            idle()
            next(ConfimGuidActivity::class.java).findViewById<View>(R.id.btn_confirm).performClick()
            val detail = next(ConfimDetailActivity::class.java)
            detail.findViewById<View>(R.id.btn_confirm).performClick()
            waitFor { detail.isFinishing || ShadowToast.getTextOfLatestToast() != null }
        }
        confirm("""{"gid":"C3002","idData":{"cerType":"1","cerNo":"91110108MA01ABCD2Y","isCompany":true}}""")
        // A certificate number that is not the business's own is refused by the backend with HTTP
        // 400.
        assertEquals("HTTP 400 Bad Request", ShadowToast.getTextOfLatestToast())
        // Resetting the toasts makes the next attempt's wait see only its own toast.
        ShadowToast.reset()
        confirm("""{"gid":"C3002","idData":{"cerType":"1","cerNo":"91110108MA01ABCD2X","isCompany":true}}""")
        assertEquals("业务C3002已确认", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        // Confirming the same gid again is refused, so each business is confirmed only once.
        confirm("""{"gid":"C3002","idData":{"cerType":"1","cerNo":"91110108MA01ABCD2X","isCompany":true}}""")
        assertEquals("HTTP 400 Bad Request", ShadowToast.getTextOfLatestToast())
    }
}
