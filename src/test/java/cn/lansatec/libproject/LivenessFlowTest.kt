/*
 * Runs the SDK's liveness screens under Robolectric. startLive sets a config, starts the ready
 * page, taps start and builds the live screen from the intent that tap started. feed then hands
 * frames to the camera that CwCameraView holds privately, running the main looper 100 ms per
 * frame. Every live screen is recorded in lives, so close() can take each one to destroy after the
 * test, which is what ends its detection thread. The tests check callbacks, tips, result codes and
 * result pages for steady, blank, far, close, dark and bright frames, and for an attack code sent
 * to the presenter directly.
 */
package cn.lansatec.libproject

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Rect
import android.hardware.Camera
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import cn.lansatec.libproject.callback.FrontDetectCallback
import cn.lansatec.libproject.camera.CwCameraView
import cn.lansatec.libproject.config.CwLiveConfig
import cn.lansatec.libproject.entity.LiveInfo
import cn.lansatec.libproject.live.CwBaseLiveFragment
import cn.lansatec.libproject.live.CwLivePresenter
import cn.lansatec.ui.R
import nativestub.Frames
import org.caldador.register.start.addCameras
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The ready page, the live screen fed with camera frames, and the verdict (on the native stand-in). */
@RunWith(RobolectricTestRunner::class)
class LivenessFlowTest {
    /**
     * The cast gives the Application that startActivty and Builder.setFaceResult take.
     */
    private val app = RuntimeEnvironment.getApplication() as Application
    /**
     * Kept so that close() can drive every live screen through pause, stop and destroy.
     */
    private val lives = mutableListOf<ActivityController<LiveActivity>>()

    @Before
    fun camera() = addCameras()

    /** Starts the ready page with [config], taps start and returns the live screen. */
    private fun startLive(config: CwLiveConfig): Activity {
        // Two fixed actions with codes 2 and 16, in order and silent, so every run asks for the
        // same steps.
        config.actionList(mutableListOf(2, 16)).actionCount(2).randomAction(false).playSound(false)
            .startActivty(app, LiveStartActivity::class.java)
        // The ready page is built without the intent that startActivty started.
        val ready = Robolectric.buildActivity(LiveStartActivity::class.java).setup().get()
        ready.findViewById<View>(R.id.cw_start_live_button).performClick()
        val next = shadowOf(ready).nextStartedActivity
        assertEquals(LiveActivity::class.java.name, next.component!!.className)
        // The live screen is built from the intent the start tap started and recorded for close().
        return Robolectric.buildActivity(LiveActivity::class.java, next).setup().also { lives.add(it) }.get()
    }

    /** Closes the live screens, which ends their detection threads (they spin while no frame is wanted). */
    @After
    fun close() {
        lives.forEach { it.pause().stop().destroy() }
        // Cleared so that the @After call after a test's own close() finds nothing to destroy a
        // second time.
        lives.clear()
    }

    /** Pushes [frame] to the live screen's camera until [done] or about [frames] frames. */
    private fun feed(live: Activity, frame: ByteArray, frames: Int, done: () -> Boolean = { false }) {
        val view = live.findViewById<CwCameraView>(R.id.cw_live_preview_view)
        // Reads the private camera field by reflection; renaming that field breaks every test
        // here.
        val camera = CwCameraView::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(view) as Camera
        for (i in 0 until frames) {
            if (done()) return
            // One frame for each step: the preview callback gets the frame, a 15 ms real sleep
            // lets the detection thread work, then 100 ms of clock runs what it posted. So 400
            // frames cover at most 40 s of clock.
            shadowOf(camera).invokePreviewCallback(frame)
            Thread.sleep(15)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun steadyFaceFramesPassEveryActionAndTheServerVerdictOpensTheResultPage() {
        var success: LiveInfo? = null
        // Zero stands for no failure reported, since the failure callback passes a non-zero code.
        var failure = 0
        val live = startLive(CwLiveConfig().frontDetectCallback(object : FrontDetectCallback {
            override fun onLivenessSuccess(info: LiveInfo) { success = info }
            override fun onLivenessFail(code: Int) { failure = code }
            override fun onLivenessCancel(code: Int) {}
        }))
        // The face box is 240×240 in the middle of the frame. Feeding stops as soon as either
        // callback fires.
        feed(live, Frames.faceFrame(640, 480, Rect(200, 120, 440, 360)), 400) { success != null || failure != 0 }
        assertEquals(0, failure)
        assertNotNull(success)
        assertTrue(success!!.bestFace.isNotEmpty())
        assertTrue(success!!.hackParams.isNotEmpty())
        // the server's verdict (hack mode 2) reaches the live screen by local broadcast and opens the result page
        Builder.setFaceResult(app, 1)
        shadowOf(Looper.getMainLooper()).idle()
        val result = shadowOf(live).nextStartedActivity
        assertEquals(LiveResultActivity::class.java.name, result.component!!.className)
        // 618 is the result code the result page receives after this verdict.
        assertEquals(618, result.getIntExtra("result_code", 0))
    }

    @Test
    fun blankFramesTimeOutOnTheResultPageWhichRestarts() {
        // With prepareStageTimeout(2), the 50 blank frames below advance the clock by 5 s, and the
        // ready stage times out within them.
        val live = startLive(CwLiveConfig().prepareStageTimeout(2))
        feed(live, Frames.blankFrame(640, 480), 50)
        val result = shadowOf(live).nextStartedActivity
        assertEquals(LiveResultActivity::class.java.name, result.component!!.className)
        val page = Robolectric.buildActivity(LiveResultActivity::class.java, result).setup().get()
        assertEquals(page.getString(R.string.cw_live_result_timeout), page.findViewById<TextView>(R.id.cw_live_result_text).text.toString())
        // The restart button starts the ready page again.
        page.findViewById<View>(R.id.cw_live_result_restar).performClick()
        assertEquals(LiveStartActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFarFaceGetsTheTooFarTipAndClosingEndsTheDetectThread() {
        // Detection threads are told apart by their name, cwFaceDetect.
        fun detectThreads() = Thread.getAllStackTraces().keys.filter { it.name == "cwFaceDetect" }
        // Threads left over from earlier tests are noted first, so only this screen's thread is
        // checked.
        val others = detectThreads()
        val live = startLive(CwLiveConfig())
        // A 40×40 face box gets the too-far tip.
        feed(live, Frames.faceFrame(640, 480, Rect(300, 220, 340, 260)), 30)
        val tips = live.findViewById<TextSwitcher>(R.id.cw_live_tips_textswitcher).currentView as TextView
        assertEquals(live.getString(R.string.cw_live_tips_too_far), tips.text.toString())
        // the detect thread, waiting for a frame, ends once the screen is gone
        val detect = detectThreads() - others
        // Closed here so the thread can be joined; the @After call then finds the list empty.
        close()
        detect.forEach { it.join(5000) }
        // listOf(false) also asserts that exactly one new detection thread was started.
        assertEquals(listOf(false), detect.map { it.isAlive })
    }

    // The rules the liveness rests on.

    private fun failure(fail: (Int) -> Unit) = object : FrontDetectCallback {
        override fun onLivenessSuccess(info: LiveInfo) {}
        override fun onLivenessFail(code: Int) = fail(code)
        override fun onLivenessCancel(code: Int) {}
    }

    private fun tips(live: Activity) = (live.findViewById<TextSwitcher>(R.id.cw_live_tips_textswitcher).currentView as TextView).text.toString()

    @Test
    fun anAttackSignalIsIgnoredWhileGettingReadyAndEndsAnActionWithCode700() {
        var failed = 0
        val live = startLive(CwLiveConfig().frontDetectCallback(failure { failed = it }))
        // The live fragment is the one placed in the content view; its presenter is a private
        // field read by reflection.
        val fragment = (live as FragmentActivity).supportFragmentManager.findFragmentById(android.R.id.content)
        val presenter = CwBaseLiveFragment::class.java.getDeclaredField("mPresenter").apply { isAccessible = true }.get(fragment) as CwLivePresenter
        // reported as FaceDetectSdk reports the native library's codes
        feed(live, Frames.blankFrame(640, 480), 10)
        // During the ready stage this code leaves the failure callback silent.
        presenter.onFaceDetect(0, 20002, 1, null, null)
        assertEquals(0, failed)
        // the ready stage passes and the countdown of the first action shows
        val countdown = live.findViewById<View>(R.id.cw_live_timeout_progress)
        // The countdown's view becoming visible marks the start of the first action.
        feed(live, Frames.faceFrame(640, 480, Rect(200, 120, 440, 360)), 100) { countdown.visibility == View.VISIBLE }
        feed(live, Frames.blankFrame(640, 480), 10)
        presenter.onFaceDetect(0, 20002, 1, null, null)
        // The same call during an action ends the flow with 700, passed both to the callback and
        // in the result intent.
        assertEquals(700, failed)
        val result = shadowOf(live).nextStartedActivity
        assertEquals(700, result.getIntExtra("result_code", 0))
        val page = Robolectric.buildActivity(LiveResultActivity::class.java, result).setup().get()
        assertEquals(page.getString(R.string.cw_live_result_action_not_standard), page.findViewById<TextView>(R.id.cw_live_result_text).text.toString())
    }

    @Test
    fun aCloseADarkAndABrightFaceGetTheirTips() {
        val square = Rect(200, 120, 440, 360)
        // A frame of one background colour with the 240×240 square filled in a second colour,
        // converted by Frames.nv21.
        fun frame(ground: Int, face: Int) = Frames.nv21(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply {
            eraseColor(ground)
            setPixels(IntArray(square.width() * square.height()) { face }, 0, square.width(), square.left, square.top, square.width(), square.height())
        })
        // A 460×460 box gets the too-close tip. A dark square on a darker background gets the
        // too-dark tip, and a light square on a lighter one the too-bright tip.
        for ((frame, tip) in listOf(Frames.faceFrame(640, 480, Rect(90, 10, 550, 470)) to R.string.cw_live_tips_too_close,
                frame(0xff101010.toInt(), 0xff404040.toInt()) to R.string.cw_live_tips_too_dark,
                frame(0xfff0f0f0.toInt(), 0xffb0b0b0.toInt()) to R.string.cw_live_tips_too_bright)) {
            // Each case gets its own live screen; all of them are destroyed by the @After close().
            val live = startLive(CwLiveConfig())
            feed(live, frame, 30)
            assertEquals(live.getString(tip), tips(live))
        }
    }
}
