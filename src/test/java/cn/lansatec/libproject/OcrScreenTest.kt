/*
 * Runs the SDK's card capture screens under Robolectric. A test sets up a CwOcrConfig with a
 * result callback and calls startActivty, which queues the screen's intent. screen builds that
 * activity, feeds frames to the camera that CwCameraView holds privately and counts the distinct
 * cameras it saw in cameraOpens. It then destroys the screen and, for a Macao screen, joins its
 * worker. The tests cover ID card sides, online capture, bank cards with the type switch and
 * auto-rotation, Macao cards, refused cards that reopen the camera, and WorkCardFront's score
 * tiers called directly.
 */
package cn.lansatec.libproject

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import cn.lansatec.libproject.callback.BankOcrResultCallback
import cn.lansatec.libproject.callback.CardCaptureCallback
import cn.lansatec.libproject.callback.IDCardOcrResultCallback
import cn.lansatec.libproject.callback.MacaoIdCardOcrResultCallback
import cn.lansatec.libproject.camera.CwCameraView
import cn.lansatec.libproject.config.CwOcrConfig
import cn.lansatec.libproject.ocr.sdkuse.impl.WorkCardFront
import cn.lansatec.libproject.ocr.sdkuse.sdk.CardFrontData
import cn.lansatec.sdk.entity.macao.MacaoCaptureInfo
import cn.lansatec.sdk.entity.macao.MacaoIdcardInfo
import cn.lansatec.sdk.entity.ocr.CardInfo
import cn.lansatec.sdk.entity.ocr.IdCardInfo
import lansatec.ocr.api.CardFrontApi
import lansatec.ocr.define.CwHandle
import nativestub.Frames
import org.caldador.register.start.addCameras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import java.io.File
import java.time.Duration

/** The SDK's card screens started as the app starts them, fed camera frames of a made card. */
@RunWith(RobolectricTestRunner::class)
class OcrScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Where the screens are told to save their recognition images.
     */
    private val dir = File(app.filesDir, "ocr").path
    private val front = mapOf("side" to "0", "name" to "张三", "id" to "110101199001011234")
    private val back = mapOf("side" to "1", "authority" to "北京市公安局东城分局", "validdate1" to "20200101", "validdate2" to "20400101")
    private val bank = mapOf("bank_name" to "中国银行", "card_name" to "长城借记卡", "card_type" to "借记卡", "card_num" to "6216610000000000000")
    /**
     * Set by each screen() call. A camera that is closed and opened again counts twice.
     */
    private var cameraOpens = 0

    @Before
    fun camera() = addCameras()

    /**
     * Opens the screen the config started, does act, feeds the frame until done() (at most 300
     * frames), counts the times the camera was opened, and closes the screen (a Macao screen's worker
     * has ended then, so it hands the next screen's callback nothing).
     */
    private fun screen(frame: ByteArray, act: (Activity) -> Unit = {}, done: () -> Boolean): Activity {
        // The intent that the preceding startActivty call queued.
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        act(controller.get())
        val view = controller.get().findViewById<CwCameraView>(R.id.cw_ocr_preview)
        val field = CwCameraView::class.java.getDeclaredField("camera").apply { isAccessible = true }
        // Holds distinct Camera objects, so a camera reopened after a refused card adds a second
        // entry.
        val cameras = mutableSetOf<Camera>()
        for (i in 0 until 300) {
            if (done()) break
            (field.get(view) as Camera?)?.let { cameras.add(it); shadowOf(it).invokePreviewCallback(frame) }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        shadowOf(Looper.getMainLooper()).idle()
        cameraOpens = cameras.size
        // After destroy, a Macao screen's worker is joined for up to 5 s so that it cannot reach
        // the next test's callback.
        return controller.pause().stop().destroy().get().also { (it as? MacaoOcrCameraActivity)?.let { m -> worker(m).join(5000) } }
    }

    private fun worker(screen: MacaoOcrCameraActivity) =
        MacaoOcrCameraActivity::class.java.getDeclaredField("pushFrameThread").apply { isAccessible = true }.get(screen) as Thread

    /**
     * Returns the recognized fields and the saved image path, or null if none came within the
     * frame limit.
     */
    private fun idCard(type: Int, fields: Map<String, String>, frames: Int = 300): Pair<IdCardInfo, String>? {
        var got: Pair<IdCardInfo, String>? = null
        var n = 0
        CwOcrConfig().cardType(type).saveRecogImage(dir)
            .idCardOcrResultCallback(IDCardOcrResultCallback { info, path -> got = info to path }).startActivty(app)
        // n++ is evaluated only while got is null, so feeding stops after frames + 1 checks at
        // most.
        val finishing = screen(Frames.cardFrame(640, 480, fields)) { got != null || n++ == frames }.isFinishing
        // The screen finishes exactly when a result was delivered.
        assertEquals(got != null, finishing)
        return got
    }

    @Test
    fun idCardFrontAndBackGiveTheirFieldsAndTheSavedImage() {
        val (f, frontPath) = idCard(0, front)!!
        // Card type 0 gives the front, type 1 the back.
        assertEquals(listOf(0, "张三", "110101199001011234"), listOf(f.cardType, f.name, f.id))
        val (b, backPath) = idCard(1, back)!!
        assertEquals(listOf(1, "北京市公安局东城分局", "20200101", "20400101"), listOf(b.cardType, b.authority, b.validdate1, b.validdate2))
        assertTrue(File(frontPath).length() > 0 && File(backPath).length() > 0)
    }

    @Test
    fun onlineModeOnlyCapturesTheCardAsJpeg() {
        var got: String? = null
        CwOcrConfig().cardType(0).onlineRecog(true).saveRecogImage(dir).cardCaptureCallback(object : CardCaptureCallback {
            override fun onCardCaptureCallback(cardInfo: CardInfo, path: String) { got = path }
            override fun onCaptureFail(errorCode: Int) {}
            override fun onCaptureCancel() {}
        }).startActivty(app)
        screen(Frames.cardFrame(640, 480, front)) { got != null }
        // The bytes 0xFF 0xD8 open every JPEG file, so online mode saved a JPEG and did no
        // recognition.
        assertEquals(listOf(0xff.toByte(), 0xd8.toByte()), File(got!!).readBytes().take(2))
    }

    private fun bankCard(act: (Activity) -> Unit = {}): String? {
        var got: String? = null
        // Type 2 is the bank card; only the number is kept.
        CwOcrConfig().cardType(2).bankOcrResultCallback(BankOcrResultCallback { info, _ -> got = info.cardNumber }).startActivty(app)
        screen(Frames.cardFrame(640, 480, bank), act) { got != null }
        return got
    }

    @Test
    fun bankCardGivesItsNumber() {
        assertEquals("6216610000000000000", bankCard())
    }

    @Test
    fun autoRotateListensToTheSensorAgainAfterAFailedRecognition() {
        val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // An accelerometer is added so that autoRotate has a sensor to listen to.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        CwOcrConfig().cardType(2).autoRotate(true).bankOcrResultCallback(BankOcrResultCallback { _, _ -> }).startActivty(app)
        var off = false
        var again = false
        var n = 0
        // a card without its number is not taken: the sensor is off while it is read, then capture starts again
        screen(Frames.cardFrame(640, 480, bank - "card_num")) {
            // off latches once the listeners are gone. again latches when they come back after
            // that, which ends the feed. Otherwise feeding stops after about 60 checks.
            val listening = sensors.listeners.isNotEmpty()
            off = off || !listening
            again = again || (off && listening)
            again || n++ == 60
        }
        assertTrue(off && again)
    }

    /**
     * Starts a Macao screen of the given type. The callbacks pass the recognized info, or a
     * cancel, to the test's lambdas.
     */
    private fun macao(type: Int, onRecog: (MacaoIdcardInfo?) -> Unit = {}, onCancel: () -> Unit = {}, online: Boolean = false) =
        CwOcrConfig().onlineRecog(online).cardType(type).macaoIdCardOcrResultCallback(object : MacaoIdCardOcrResultCallback {
            override fun onRecog(idcardInfo: MacaoIdcardInfo?, captureInfo: MacaoCaptureInfo) = onRecog(idcardInfo)
            override fun onUserCancel() = onCancel()
            override fun onFail(errorCode: Int) {}
        }).startActivty(app)

    @Test
    fun macaoCardFrontGivesItsFieldsWithTheFaceCropAndTheBackItsFields() {
        var got: MacaoIdcardInfo? = null
        // Type 4 reads the front and returns a face crop as JPEG data.
        macao(4, onRecog = { got = it })
        screen(Frames.cardFrame(640, 480, front)) { got != null }
        assertEquals(listOf("张三", "110101199001011234"), listOf(got!!.name, got!!.id))
        assertTrue(BitmapFactory.decodeByteArray(got!!.faceJpgData, 0, got!!.faceJpgData.size).width > 0)
        got = null
        // Type 5 reads the back, which has no face crop.
        macao(5, onRecog = { got = it })
        screen(Frames.cardFrame(640, 480, back)) { got != null }
        assertEquals(listOf("北京市公安局东城分局", "20400101", null), listOf(got!!.authority, got!!.validDate2, got!!.faceJpgData))
        // online, the screen hands on the capture alone, once, however many frames come
        val online = mutableListOf<MacaoIdcardInfo?>()
        macao(4, onRecog = { online.add(it) }, online = true)
        var frames = 0
        // Eleven checks, so ten frames reach the screen.
        screen(Frames.cardFrame(640, 480, front)) { frames++ == 10 }
        assertEquals(listOf<MacaoIdcardInfo?>(null), online)
    }

    @Test
    fun macaoBackButtonCancelsAndTheWorkerEnds() {
        var cancelled = false
        macao(4, onCancel = { cancelled = true })
        // The back button is tapped before any frame, and done holds at once, so no frame is fed.
        val closed = screen(Frames.blankFrame(640, 480), { it.findViewById<View>(R.id.cw_macao_ocr_back).performClick() }) { true }
        assertTrue(closed.isFinishing)
        assertTrue(cancelled)
        // the worker, waiting for a frame, ends once the screen is gone
        assertFalse(worker(closed as MacaoOcrCameraActivity).isAlive)
    }

    // The rules the screens rest on.

    @Test
    fun theSwitchTurnsABankCardToType3WhichIsReadAsABankCard() {
        // The switch is tapped before any frame; the card is still read and the config holds type
        // 3 afterwards.
        assertEquals("6216610000000000000", bankCard { it.findViewById<View>(R.id.cw_ocr_change_card_type).performClick() })
        assertEquals(3, Builder.getCwOcrConfig().cardType)
    }

    @Test
    fun blankFramesGiveNothingAndTheCameraStaysOpen() {
        var got = false
        var n = 0
        CwOcrConfig().cardType(0).idCardOcrResultCallback(IDCardOcrResultCallback { _, _ -> got = true }).startActivty(app)
        // Ten blank frames bring no result, so the screen does not finish itself and keeps its
        // first camera.
        assertFalse(screen(Frames.blankFrame(640, 480)) { n++ == 10 }.isFinishing)
        assertEquals(listOf(false, 1), listOf(got, cameraOpens))
    }

    @Test
    fun aBackWithoutItsValidityIsNotTakenAndCaptureStartsAgain() {
        // A back without its second date is refused every time, so no result arrives within the 30
        // frames and the camera is reopened.
        assertNull(idCard(1, back - "validdate2", frames = 30))
        assertTrue(cameraOpens > 1)
    }

    @Test
    fun bankCardScoresUnderTheImmediateTierWaitForThreeMidOrEightLowFrames() {
        // the stand-in scores a card by the share of the frame it covers: 400x320 gives 0.625 (mid), 360x320 0.5625 (low)
        val handle = CwHandle().also { CardFrontApi.getInstance().create(it, "card_capture_models", "licence") }.handle
        val work = WorkCardFront()
        // Calls the worker directly once per frame and gives the score, or null for each frame
        // that returned nothing.
        fun scores(n: Int, card: Rect) = List(n) { (work.doWork(handle, Frames.faceFrame(640, 480, card), 640, 480, 4, 0, 0, 0, 0, 2) as CardFrontData?)?.score }
        // The mid-tier card returns nothing for two frames and its score on the third.
        assertEquals(listOf(null, null, 0.625f), scores(3, Rect(120, 80, 520, 400)))
        // The low-tier card returns nothing for seven frames and its score on the eighth.
        assertEquals(List(7) { null } + 0.5625f, scores(8, Rect(140, 80, 500, 400)))
    }
}
