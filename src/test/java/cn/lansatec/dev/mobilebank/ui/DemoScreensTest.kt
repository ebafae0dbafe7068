/*
 * Drives the demo app's screens end to end under Robolectric. Each test opens a screen, clicks
 * through to the activities it starts, pushes camera frames built by Frames, and checks the text,
 * toasts, images and saved files that come out. setUp gives every test a fresh CwDemoConfig on
 * App, a running BackendServer and cameras before any screen is built, and tearDown stops the
 * server. The main looper only runs posted work when a helper idles it. started and next consume
 * the queue of started intents in order, so each call sees the intent after the last one taken.
 */
package cn.lansatec.dev.mobilebank.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import cn.lansatec.dev.mobilebank.App
import cn.lansatec.dev.mobilebank.R
import cn.lansatec.dev.mobilebank.config.CwDemoConfig
import cn.lansatec.dev.mobilebank.util.ConfigUtils
import cn.lansatec.libproject.Builder
import cn.lansatec.libproject.LiveResultActivity
import nativestub.Frames
import org.caldador.register.start.addCameras
import org.caldador.register.start.camera
import org.caldador.register.start.feed
import org.caldador.register.start.startBackend
import org.caldador.register.ui.activity.yuncong.LivenessLauncher
import org.caldador.register.ui.base.BaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import rx.Completable
import stubserver.BackendServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** The SDK demo's screens on the native stand-in, the Robolectric camera and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DemoScreensTest {
    /**
     * Gives the files directory that saved images are read from, and the queue of intents that
     * started and next drain.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Front-side fields that Frames.cardFrame draws into a frame; the ID card tests expect the
     * name and number back from the screens.
     */
    private val front = mapOf("side" to "0", "name" to "张三", "gender" to "男", "id" to "110101199001011234")
    private val back = mapOf("side" to "1", "authority" to "北京市公安局东城分局", "validdate1" to "20200101", "validdate2" to "20400101")
    /**
     * Set in setUp, so each test talks to its own server; its baseUrl is what the settings test
     * stores and reads back.
     */
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        // Replaces the config held on App so that a setting made by an earlier test, such as
        // onlineRecog or the action list, does not carry into this one.
        App.cwDemoConfig = CwDemoConfig()
        backend = startBackend()
        // Runs before any screen is built so that screens which open a camera in their setup find
        // one.
        addCameras()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * setup() takes the activity through create, start and resume before the instance is returned;
     * reified A supplies the class without a parameter.
     */
    private inline fun <reified A : Activity> open() = Robolectric.buildActivity(A::class.java).setup().get()

    /** Runs the clock and real time until [done] (at most [steps] steps of 100 ms). */
    private fun idleUntil(steps: Int = 100, done: () -> Boolean) {
        // done is checked before each step, so a condition that already holds costs no clock time.
        // The real sleep gives background threads time to post, and idleFor then runs those posts.
        // The default 100 steps cover 10 s of looper time; idleUntil(6) { false } always runs all
        // six steps, 600 ms in all.
        for (i in 0 until steps) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** The next screen of the app that was started (the permission requests are passed over). */
    private fun started(): Intent? {
        while (true) {
            // Returns null once the queue is empty. Every call removes the intents it reads,
            // including the skipped ones without a component.
            val intent = shadowOf(app).nextStartedActivity ?: return null
            if (intent.component != null) return intent
        }
    }

    /** Opens the next screen that was started. */
    private fun next(): Activity {
        // The !! makes the test fail right here when no screen with a component was started.
        val intent = started()!!
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** Pushes [frame] to the camera of [screen]'s view [viewId] until [done], then closes the screen. */
    private fun feedAndClose(screen: Activity, viewId: Int, frame: ByteArray, done: () -> Boolean) {
        // feed stops as soon as done holds. The idle that follows runs anything the screen posted
        // after the last frame, before the screen is finished.
        feed(screen, viewId, frame, done)
        shadowOf(Looper.getMainLooper()).idle()
        // Screens that already finished themselves after a result are not finished a second time.
        if (!screen.isFinishing) screen.finish()
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Tests check for a BitmapDrawable here to see that a captured image has reached the page.
     */
    private fun image(a: Activity, id: Int) = a.findViewById<ImageView>(id).drawable

    @Test
    fun livenessWithTheServerVerdictEndsOnThePassPageAndSavesTheFace() {
        // Two fixed actions in a set order with no sound, so one steady face frame can pass the
        // whole flow the same way on every run.
        App.cwDemoConfig.cwLiveConfig.actionList(mutableListOf(2, 16)).actionCount(2).randomAction(false).playSound(false)
        click(open<MainActivity>(), R.id.tvLiveDetect)
        click(next(), R.id.cw_start_live_button)
        var result: Intent? = null
        // The face box is 240×240 in the middle of a 640×480 frame. done stores the first screen
        // the live screen starts into result, and that ends the feeding.
        feedAndClose(next(), R.id.cw_live_preview_view, Frames.faceFrame(640, 480, Rect(200, 120, 440, 360))) { result = started(); result != null }
        assertEquals(LiveResultActivity::class.java.name, result!!.component!!.className)
        val page = Robolectric.buildActivity(LiveResultActivity::class.java, result).setup().get()
        // The server success text shows that the backend's verdict, not only the local detection,
        // decided this page.
        assertEquals(page.getString(R.string.cw_live_result_server_success), text(page, R.id.cw_live_result_text))
        // single() also asserts that the run saved exactly one folder.
        val saved = File(app.filesDir, "Lansatec/SaveImage/活体检测").listFiles()!!.single()
        assertTrue(File(saved, "bestface_0.jpg").length() > 0 && File(saved, "hackparams.txt").length() > 0)
    }

    @Test
    fun settingsShowTheEngineVersionsAndPersistForARestartAndTheMainApp() {
        val set = open<SetActivity>()
        // Idling lets the screen fill in its version text before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(text(set, R.id.cw_demo_algo_version_textview).contains("RecogIdCard：nativestub ID card OCR"))
        // The server field points at this test's backend so that the stored URL can be compared
        // after the restart.
        mapOf(R.id.cw_demo_server_edittext to backend.baseUrl(), R.id.cw_demo_app_key_edittext to "key", R.id.cw_demo_app_secret_edittext to "secret",
            R.id.cw_demo_licence_edittext to "licence-2", R.id.cw_demo_action_time_edittext to "12", R.id.cw_demo_action_count_edittext to "2")
            .forEach { (id, value) -> set.findViewById<EditText>(id).setText(value) }
        // With the eye action unchecked, an action count of 2 is still accepted, unlike the count
        // of 9 in the refusal test.
        set.findViewById<CheckBox>(R.id.cw_demo_action_eye_checkbox).isChecked = false
        click(set, R.id.cw_demo_save_set_textview)
        assertEquals(set.getString(R.string.cw_demo_save_success), ShadowToast.getTextOfLatestToast())
        // A successful save goes back to MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(set).nextStartedActivity.component!!.className)
        // a restart: the application reads the stored settings
        App.cwDemoConfig = CwDemoConfig()
        // The config is reset first, so whatever onCreate leaves in App.cwDemoConfig can only come
        // from storage.
        app.onCreate()
        assertEquals(listOf("licence-2", backend.baseUrl()), listOf(App.cwDemoConfig.licence, App.cwDemoConfig.privateCloudUrl))
        assertEquals("12", text(open<SetActivity>(), R.id.cw_demo_action_time_edittext))
        // the main app's liveness start reads them
        LivenessLauncher.startLiveness(open<MainActivity>(), object : LivenessLauncher.FaceVerifyCallback {
            override fun verify(activity: BaseActivity, isLiveness: Boolean, faceImage: ByteArray, faceInfo: String) = Completable.complete()
        })
        // The text "12" and "2" arrive as the integers 12 and 2.
        assertEquals(listOf(12, 2, "licence-2"), Builder.getCwLiveConfig().run { listOf(actionStageTimeout, actionCount, licence) })
    }

    @Test
    fun idCardLocalRecognitionShowsTheFrontFields() {
        val page = open<IdCardOcrActivity>()
        click(page, R.id.cw_demo_id_card_ocr_front)
        feedAndClose(next(), R.id.cw_ocr_preview, Frames.cardFrame(640, 480, front)) { image(page, R.id.cw_demo_id_card_ocr_front_imageview) is BitmapDrawable }
        // Local recognition shows its result right after the click; no looper steps are run before
        // the assertion.
        click(page, R.id.cw_demo_id_card_ocr_recog)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.cw_demo_ocr_id_card_result).visibility)
        assertEquals(listOf("姓名：张三", "身份证号：110101199001011234"), listOf(text(page, R.id.cw_demo_id_card_ocr_name), text(page, R.id.cw_demo_id_card_ocr_number)))
    }

    @Test
    fun idCardOnlineCaptureIsReadByTheServer() {
        // In online mode recognition waits for the backend, which is why the result panel is
        // waited for further down.
        App.cwDemoConfig.cwOcrConfig.onlineRecog(true)
        val page = open<IdCardOcrActivity>()
        // Both sides are captured before recognition so that the back's authority and validity can
        // be checked too.
        for ((button, view, fields) in listOf(Triple(R.id.cw_demo_id_card_ocr_front, R.id.cw_demo_id_card_ocr_front_imageview, front),
                Triple(R.id.cw_demo_id_card_ocr_back, R.id.cw_demo_id_card_ocr_back_imageview, back))) {
            click(page, button)
            feedAndClose(next(), R.id.cw_ocr_preview, Frames.cardFrame(640, 480, fields)) { image(page, view) is BitmapDrawable }
        }
        click(page, R.id.cw_demo_id_card_ocr_recog)
        idleUntil { page.findViewById<View>(R.id.cw_demo_ocr_id_card_result).visibility == View.VISIBLE }
        // The validity is shown as start and end dates joined by a hyphen.
        assertEquals(listOf("姓名：张三", "身份证号：110101199001011234", "签发机关：北京市公安局东城分局", "有效期限：20200101-20400101"),
            listOf(R.id.cw_demo_id_card_ocr_name, R.id.cw_demo_id_card_ocr_number, R.id.cw_demo_id_card_ocr_authority, R.id.cw_demo_id_card_ocr_validdate).map { text(page, it) })
    }

    @Test
    fun bankCardShowsItsNumber() {
        val page = open<BankCardOcrActivity>()
        click(page, R.id.cw_demo_bank_card_ocr_start)
        val bank = mapOf("bank_name" to "中国银行", "card_name" to "长城借记卡", "card_type" to "借记卡", "card_num" to "6216610000000000000")
        // The number's text before capture, so done notices the change when the result arrives.
        val before = text(page, R.id.cw_demo_bank_card_ocr_number)
        feedAndClose(next(), R.id.cw_ocr_preview, Frames.cardFrame(640, 480, bank)) { text(page, R.id.cw_demo_bank_card_ocr_number) != before }
        assertEquals("卡号：6216610000000000000", text(page, R.id.cw_demo_bank_card_ocr_number))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Robolectric's legacy graphics drop the pixels of a bitmap drawn through a matrix
    fun faceClipShowsTheFaceCutFromTheFrameAlsoAfterATapBeforeAnyFrame() {
        val page = open<FaceClipActivity>()
        click(page, R.id.cw_demo_face_clip_capture)
        // A tap before any frame has arrived gives only a toast, and no clip.
        assertEquals("相机尚未就绪", ShadowToast.getTextOfLatestToast())
        // Lets 600 ms of clock pass before the next tap.
        idleUntil(6) { false }
        // A single frame is handed straight to the preview callback of the screen's camera.
        shadowOf(camera(page, R.id.cw_demo_face_clip_cameraview)).invokePreviewCallback(Frames.faceFrame(640, 480, Rect(200, 120, 440, 360)))
        click(page, R.id.cw_demo_face_clip_capture)
        idleUntil { image(page, R.id.cw_demo_face_clip) != null }
        val bitmap = (image(page, R.id.cw_demo_face_clip) as BitmapDrawable).bitmap
        // 360 is 1.5 times the 240-pixel side of the face box in the frame.
        assertEquals(listOf(360, 360), listOf(bitmap.width, bitmap.height))
    }

    /** Robolectric's takePicture hands the app an empty JPEG: this camera keeps the app's callback for the test. */
    @Implements(Camera::class)
    class PictureCamera : ShadowCamera() {
        /**
         * Null until the screen calls takePicture.
         */
        var picture: Camera.PictureCallback? = null

        @Implementation
        override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
            // The shutter and raw callbacks are dropped and nothing is called back; the test calls
            // the JPEG callback itself with its own bytes.
            picture = jpeg
        }
    }

    @Test
    @Config(shadows = [PictureCamera::class])
    fun vehiclePictureIsSavedTurnedUpright() {
        val page = open<VehiclePicActivity>()
        click(page, R.id.cw_demo_ocr_capture)
        val camera = camera(page, R.id.cw_demo_camera_view)!!
        // A landscape 640×480 JPEG, so a turn to portrait shows up in the saved file's size.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        Shadow.extract<PictureCamera>(camera).picture!!.onPictureTaken(jpeg, camera)
        val saved = File(app.filesDir, "Lansatec/SaveImage/行驶证").listFiles()!!.single()
        // inJustDecodeBounds reads only the width and height from the file, without decoding its
        // pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(File(saved, "vehicle.jpg").path, options)
        // 480 wide and 640 high: the saved picture is the frame turned a quarter turn.
        assertEquals(listOf(480, 640), listOf(options.outWidth, options.outHeight))
        assertTrue(page.isFinishing)
    }

    // The rules the screens rest on.

    @Test
    fun mainMenuEntriesOpenTheirScreensAndSettingsReplacesTheMenu() {
        val main = open<MainActivity>()
        // Six menu entries, each paired with the activity it is expected to start.
        val entries = listOf(R.id.tvFaceClip to FaceClipActivity::class.java, R.id.tvIdCardOcr to IdCardOcrActivity::class.java,
            R.id.tvBankCardOcr to BankCardOcrActivity::class.java, R.id.tvVehicleCapture to VehiclePicActivity::class.java,
            R.id.tvMacaoIdCardOcr to MacaoIdCardOcrActivity::class.java, R.id.tvSetting to SetActivity::class.java)
        for ((entry, screen) in entries) {
            idleUntil(6) { false } // one listener serves all entries and drops a click within 500 ms of the last
            click(main, entry)
            assertEquals(screen.name, started()!!.component!!.className)
        }
        // Checked after the settings entry, which is the last one clicked.
        assertTrue(main.isFinishing)
    }

    @Test
    fun settingsRefuseThePublicCloudAndMoreActionsThanCheckedAndStoreNothing() {
        val set = open<SetActivity>()
        shadowOf(Looper.getMainLooper()).idle()
        val servers = set.findViewById<Spinner>(R.id.cw_demo_server_spinner)
        // Choosing the first server type is refused: a failure toast shows and the spinner goes
        // back to position 1.
        servers.setSelection(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(set.getString(R.string.cw_demo_server_type_fail), 1), listOf(ShadowToast.getTextOfLatestToast(), servers.selectedItemPosition))
        listOf(R.id.cw_demo_server_edittext, R.id.cw_demo_app_key_edittext, R.id.cw_demo_app_secret_edittext, R.id.cw_demo_licence_edittext)
            .forEach { set.findViewById<EditText>(it).setText("x") }
        // Nine actions is more than the action boxes that are checked, so the save is refused with
        // the second action-count toast.
        set.findViewById<EditText>(R.id.cw_demo_action_count_edittext).setText("9")
        click(set, R.id.cw_demo_save_set_textview)
        assertEquals(set.getString(R.string.cw_demo_action_count_fail_2), ShadowToast.getTextOfLatestToast())
        // A null from readConfig means nothing was stored, and the screen stays open.
        assertEquals(listOf(null, false), listOf(ConfigUtils.readConfig(app), set.isFinishing))
    }

    @Test
    fun idCardOnlineAsksForACaptureAndReportsACardTheServerCannotRead() {
        App.cwDemoConfig.cwOcrConfig.onlineRecog(true)
        val page = open<IdCardOcrActivity>()
        // Recognition before any capture gives a toast asking for at least one side.
        click(page, R.id.cw_demo_id_card_ocr_recog)
        assertEquals("请至少拍摄身份证一面", ShadowToast.getTextOfLatestToast())
        // Lets 600 ms pass between the taps.
        idleUntil(6) { false }
        click(page, R.id.cw_demo_id_card_ocr_front)
        // a card without its QR code
        feedAndClose(next(), R.id.cw_ocr_preview, Frames.faceFrame(640, 480, Rect(64, 64, 576, 416))) { image(page, R.id.cw_demo_id_card_ocr_front_imageview) is BitmapDrawable }
        idleUntil(6) { false }
        click(page, R.id.cw_demo_id_card_ocr_recog)
        // Waits until the earlier toast is replaced, which marks the server's answer.
        idleUntil { ShadowToast.getTextOfLatestToast() != "请至少拍摄身份证一面" }
        assertEquals("识别失败,请检查网络及服务器地址等", ShadowToast.getTextOfLatestToast())
        // After the failure the result panel stays hidden.
        assertEquals(View.GONE, page.findViewById<View>(R.id.cw_demo_ocr_id_card_result).visibility)
    }
}
