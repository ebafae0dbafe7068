package cn.lansatec.libproject

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import cn.lansatec.libproject.callback.FrontDetectCallback
import cn.lansatec.libproject.camera.CwCameraView
import cn.lansatec.libproject.config.CwLiveConfig
import cn.lansatec.libproject.entity.LiveInfo
import cn.lansatec.ui.R
import nativestub.Frames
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
import org.robolectric.shadows.ShadowCamera
import java.time.Duration

/** S1: the ready page, the live screen fed with camera frames, and the verdict (on the native stand-in). */
@RunWith(RobolectricTestRunner::class)
class LivenessFlowTest {
    private val app = RuntimeEnvironment.getApplication() as Application

    @Before
    fun camera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
    }

    /** Starts the ready page with [config], taps start and returns the live screen. */
    private fun startLive(config: CwLiveConfig): Activity {
        config.actionList(mutableListOf(2, 16)).actionCount(2).randomAction(false).playSound(false)
            .startActivty(app, LiveStartActivity::class.java)
        val ready = Robolectric.buildActivity(LiveStartActivity::class.java).setup().get()
        ready.findViewById<View>(R.id.cw_start_live_button).performClick()
        val next = shadowOf(ready).nextStartedActivity
        assertEquals(LiveActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(LiveActivity::class.java, next).setup().get()
    }

    /** Pushes [frame] to the live screen's camera until [done] or about [frames] frames. */
    private fun feed(live: Activity, frame: ByteArray, frames: Int, done: () -> Boolean = { false }) {
        val view = live.findViewById<CwCameraView>(R.id.cw_live_preview_view)
        val camera = CwCameraView::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(view) as Camera
        for (i in 0 until frames) {
            if (done()) return
            shadowOf(camera).invokePreviewCallback(frame)
            Thread.sleep(15)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun steadyFaceFramesPassEveryActionAndTheServerVerdictOpensTheResultPage() {
        var success: LiveInfo? = null
        var failure = 0
        val live = startLive(CwLiveConfig().frontDetectCallback(object : FrontDetectCallback {
            override fun onLivenessSuccess(info: LiveInfo) { success = info }
            override fun onLivenessFail(code: Int) { failure = code }
            override fun onLivenessCancel(code: Int) {}
        }))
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
        assertEquals(618, result.getIntExtra("result_code", 0))
    }

    @Test
    fun blankFramesTimeOutOnTheResultPageWhichRestarts() {
        val live = startLive(CwLiveConfig().prepareStageTimeout(2))
        feed(live, Frames.blankFrame(640, 480), 50)
        val result = shadowOf(live).nextStartedActivity
        assertEquals(LiveResultActivity::class.java.name, result.component!!.className)
        val page = Robolectric.buildActivity(LiveResultActivity::class.java, result).setup().get()
        assertEquals(page.getString(R.string.cw_live_result_timeout), page.findViewById<TextView>(R.id.cw_live_result_text).text.toString())
        page.findViewById<View>(R.id.cw_live_result_restar).performClick()
        assertEquals(LiveStartActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFarFaceGetsTheTooFarTip() {
        val live = startLive(CwLiveConfig())
        feed(live, Frames.faceFrame(640, 480, Rect(300, 220, 340, 260)), 30)
        val tips = live.findViewById<TextSwitcher>(R.id.cw_live_tips_textswitcher).currentView as TextView
        assertEquals(live.getString(R.string.cw_live_tips_too_far), tips.text.toString())
    }
}
