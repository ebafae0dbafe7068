/*
 * Drives the silent liveness flow. LivenessLauncher.startSilent from a plain host starts
 * SilentActivity, and SilentActivity's button starts SenseTime's SilentLivenessActivity for a
 * result. Preview frames are fed into that screen's camera, and its result is handed back to
 * SilentActivity, which then calls the verify callback given to startSilent. faces records every
 * image the callback gets, and the callback's Completable decides between success and a restart. A
 * front-facing camera is registered before each test.
 */
package org.caldador.register.ui.activity.silent

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.hardware.Camera
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.google.gson.JsonSyntaxException
import com.sensetime.liveness.silent.SilentLivenessActivity
import nativestub.Frames
import org.caldador.register.R
import org.caldador.register.ui.activity.yuncong.LivenessLauncher
import org.caldador.register.ui.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import rx.Completable
import java.io.IOException

/** LivenessLauncher.startSilent -> SilentActivity -> the SenseTime capture screen -> the verify callback. */
@RunWith(RobolectricTestRunner::class)
class SilentLivenessTest {
    /**
     * The same 640×480 frame as elsewhere, with a 240×240 face centred at (320,240).
     */
    private val face = Frames.faceFrame(640, 480, Rect(200, 120, 440, 360))
    /**
     * A new list for each test instance, so its size counts only this test's verify calls.
     */
    private val faces = mutableListOf<ByteArray>()

    /**
     * Camera 0 is registered as front-facing, so the capture screen has a camera to open.
     */
    @Before
    fun camera() = ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })

    /** startSilent from a screen, with a verify that keeps the face and answers [answer]. */
    private fun start(answer: () -> Completable): ActivityController<SilentActivity> {
        // A bare Activity is enough as host, because only the intent it starts is used.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        LivenessLauncher.startSilent(host, object : LivenessLauncher.FaceVerifyCallback {
            override fun verify(activity: BaseActivity, isLiveness: Boolean, faceImage: ByteArray, faceInfo: String): Completable {
                faces.add(faceImage)
                return answer()
            }
        })
        return Robolectric.buildActivity(SilentActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    /** Taps the button, shows the capture screen [frames], hands its result back (SilentActivity paused meanwhile). */
    private fun capture(controller: ActivityController<SilentActivity>, vararg frames: ByteArray) {
        val silent = controller.get()
        button(silent).performClick()
        // The intent is removed here and kept for receiveResult below, which needs the original
        // request.
        val started = shadowOf(silent).nextStartedActivityForResult
        // Pausing SilentActivity while the capture screen is in front, and resuming it after the
        // result, follows the lifecycle it would see on a device.
        controller.pause()
        val screen = Robolectric.buildActivity(SilentLivenessActivity::class.java, started.intent).setup().get()
        // The screen keeps its camera in a private field, read by reflection so frames can go
        // through the shadow's preview callback.
        val camera = SilentLivenessActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(screen) as Camera
        frames.forEach { shadowOf(camera).invokePreviewCallback(it) }
        // If the frames did not finish the screen (for example with no frames), back is pressed
        // and the screen leaves with the result that back sets.
        if (!screen.isFinishing) screen.onBackPressed()
        // Delivers the capture screen's result code and intent to SilentActivity against the
        // original request.
        shadowOf(silent).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun result(silent: Activity) = silent.findViewById<TextView>(R.id.tv_result).text.toString()

    private fun button(silent: Activity) = silent.findViewById<Button>(R.id.btn_start)

    @Test
    fun aFaceInFrontOfTheCameraGoesToTheVerifyCallback() {
        val controller = start { Completable.complete() }
        val silent = controller.get()
        capture(controller, face)
        assertEquals("检测成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, faces.size)
        val image = BitmapFactory.decodeByteArray(faces[0], 0, faces[0].size)
        // The face given to verify decodes to the full 640×480 frame.
        assertEquals(640 to 480, image.width to image.height)
        assertTrue(silent.isFinishing)
    }

    // The rules: leaving starts again, a refused face restarts the check with 300.

    @Test
    fun leavingTheCaptureAsksToCheckAgain() {
        val controller = start { Completable.complete() }
        val silent = controller.get()
        // With no frames the capture is left by back: SilentActivity stays open and offers a fresh
        // check.
        capture(controller)
        assertEquals("检测未完成，请重新检测", result(silent))
        assertEquals("重新检测", button(silent).text.toString())
        assertFalse(silent.isFinishing)
    }

    @Test
    fun aFailedVerifyShowsWhyAndRestartsTheCheck() {
        // IOException must show the network message, and JsonSyntaxException the non-working-hours
        // message. Each pair runs a fresh start.
        for ((error, message) in listOf(IOException() to "网络不稳定，请重试！", JsonSyntaxException("html") to "当前为非工作时间")) {
            val controller = start { Completable.error(error) }
            val silent = controller.get()
            capture(controller, face)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            val again = shadowOf(silent).nextStartedActivity
            // The restart intent carries 300 under extraResultCode. The default 0 would mean the
            // extra is missing.
            assertEquals(300, again.getIntExtra(SilentActivity.extraResultCode, 0))
            // The restart intent reaches the same SilentActivity as a new intent between pause and
            // resume.
            controller.pause().newIntent(again).resume()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("人脸验证未通过，请重新检测", result(silent))
        }
    }
}
