package cn.lansatec.libproject

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.hardware.Camera
import android.os.Looper
import android.view.View
import cn.lansatec.libproject.callback.FrontDetectCallback
import cn.lansatec.libproject.camera.CwCameraView
import cn.lansatec.libproject.config.CwLiveConfig
import cn.lansatec.libproject.entity.LiveInfo
import nativestub.Frames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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

    private fun camera(activity: Activity): Camera {
        val view = activity.findViewById<CwCameraView>(cn.lansatec.ui.R.id.cw_live_preview_view)
        return CwCameraView::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(view) as Camera
    }

    @Test
    fun steadyFaceFramesPassEveryActionAndReportTheBestFace() {
        val app = RuntimeEnvironment.getApplication() as Application
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        var success: LiveInfo? = null
        var failure = 0
        CwLiveConfig().actionList(mutableListOf(2, 16)).actionCount(2).randomAction(false).playSound(false)
            .frontDetectCallback(object : FrontDetectCallback {
                override fun onLivenessSuccess(info: LiveInfo) { success = info }
                override fun onLivenessFail(code: Int) { failure = code }
                override fun onLivenessCancel(code: Int) {}
            }).startActivty(app, LiveStartActivity::class.java)

        val ready = Robolectric.buildActivity(LiveStartActivity::class.java).setup().get()
        ready.findViewById<View>(cn.lansatec.ui.R.id.cw_start_live_button).performClick()
        val next = shadowOf(ready).nextStartedActivity
        assertEquals(LiveActivity::class.java.name, next.component!!.className)

        val live = Robolectric.buildActivity(LiveActivity::class.java, next).setup().get()
        val frame = Frames.faceFrame(640, 480, Rect(200, 120, 440, 360))
        for (i in 0 until 400) {
            if (success != null || failure != 0) break
            shadowOf(camera(live)).invokePreviewCallback(frame)
            Thread.sleep(15)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertEquals(0, failure)
        assertNotNull(success)
        assertTrue(success!!.bestFace.isNotEmpty())
        assertTrue(success!!.hackParams.isNotEmpty())
    }
}
