package org.caldador.register.ui.fragment.web

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import cn.lansatec.libproject.LiveStartActivity
import nativestub.Frames
import org.caldador.register.R
import org.caldador.register.event.OcrCallbackHolder
import org.caldador.register.start.addCameras
import org.caldador.register.start.bridge
import org.caldador.register.start.feed
import org.caldador.register.start.homeScreen
import org.caldador.register.start.idle
import org.caldador.register.start.liveness
import org.caldador.register.start.next
import org.caldador.register.start.start
import org.caldador.register.start.startBackend
import org.caldador.register.start.waitFor
import org.caldador.register.ui.activity.yuncong.OcrActivity
import org.caldador.register.ui.base.NomalShowActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Liveness only (onBody) and identity (onIdentity), called on the home page's bridge as the page calls them. */
@RunWith(RobolectricTestRunner::class)
class IdentityJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = startBackend()
    /** P1001's photo on file at the backend is a square face; the faces below are tall (ratio 1.3). */
    private val person = """{"identityId":"P1001","cerno":"110101199001011234","mobile":"13800000000"}"""
    private val squareFace = Rect(200, 120, 440, 360)
    private val tallFace = Rect(240, 100, 400, 308)
    private val front = mapOf("side" to "0", "name" to "张三", "id" to "110101199001011234")
    private val back = mapOf("side" to "1", "authority" to "北京市公安局东城分局", "validdate1" to "20200101", "validdate2" to "20400101")

    @Before
    fun cameras() = addCameras()

    @After
    fun stop() = backend.stop()

    /** The web home page's bridge, after the page has named the person. */
    private fun page(person: String) = bridge(homeScreen().get()).apply { onIdentity(person); idle() }

    /** The URL of the result or fail page that the app opened, without its timestamp. */
    private fun resultPage(): String {
        val page = next(NomalShowActivity::class.java).fragmentManager.findFragmentById(R.id.fl_content)
        return shadowOf(page.view.findViewById<WebView>(R.id.wv_main)).lastLoadedUrl.substringBefore('?')
    }

    /** The page's liveness job for person (its identity call's OCR screen left aside), shown face. */
    private fun onBody(person: String, face: Rect) {
        page(person).onBody("{}")
        shadowOf(app).clearNextStartedActivities()
        idle()
        liveness(face)
    }

    @Test
    fun livenessWithTheFaceOnFileOpensTheResultPageAndAnotherFaceTheFailPage() {
        onBody(person, squareFace)
        assertEquals("https://portal.example/mobile/IdentityResult/05", resultPage())
        onBody(person, tallFace)
        assertEquals("https://portal.example/mobile/ImgCompareFail", resultPage())
    }

    /** A card frame whose photo (the left third of the card) shows a tall face. */
    private fun card(fields: Map<String, String>) = Frames.cardFrame(640, 480, fields).apply {
        for (y in 150 until 280) fill(48.toByte(), y * 640 + 100, y * 640 + 200)
    }

    /** The page's identity job: both sides of the card read on the OCR screen, then 确认. */
    private fun identity(front: Map<String, String>) {
        page(person)
        val ocr = next(OcrActivity::class.java)
        for ((side, fields) in listOf(R.id.iv_idfront to front, R.id.iv_idback to back)) {
            ocr.findViewById<View>(side).performClick()
            val screen = start(cn.lansatec.libproject.OcrActivity::class.java)
            feed(screen.get(), R.id.cw_ocr_preview, card(fields)) { screen.get().isFinishing }
            screen.pause().stop().destroy()
        }
        assertTrue(listOf(R.id.iv_idfront, R.id.iv_idback).all { (ocr.findViewById<ImageView>(it).drawable as BitmapDrawable).bitmap != null })
        ocr.findViewById<View>(R.id.bt_ocr).performClick()
        idle()
    }

    @Test
    fun theOwnCardIsUploadedAndLivenessWithItsFaceOpensTheResultPage() {
        identity(front)
        liveness(tallFace)
        assertEquals("https://portal.example/mobile/IdentityResult/04", resultPage())
    }

    @Test
    fun anotherPersonsCardIsRefused() {
        identity(front + ("id" to "110101199001019999"))
        assertEquals("必须使用本人身份证", ShadowToast.getTextOfLatestToast())
    }

    // The rules the jobs rest on.

    @Test
    fun aCardExpiresAfterItsLastDayAndALongTermOneNever() {
        page(person)
        val ocr = next(OcrActivity::class.java)
        val image = Bitmap.createBitmap(86, 54, Bitmap.Config.ARGB_8888)
        fun confirm(end: String) = OcrCallbackHolder.idCardCallback.onOcrResult(ocr,
            JSONObject(mapOf("cardno" to front["id"])), JSONObject(mapOf("validdate2" to end)), image, image)
        val day = 24 * 3600 * 1000L
        confirm(SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(System.currentTimeMillis() - day)))
        assertEquals("身份证已过期", ShadowToast.getTextOfLatestToast())
        for (end in listOf(SimpleDateFormat("yyyyMMdd", Locale.US).format(Date()), "长期")) {
            confirm(end)
            next(LiveStartActivity::class.java)
        }
    }

    @Test
    fun aFailedFaceCheckShowsItsErrorAndStartsLivenessAgain() {
        // the backend knows no P9999
        onBody(person.replace("P1001", "P9999"), squareFace)
        assertEquals("HTTP 500 Internal Server Error", ShadowToast.getTextOfLatestToast())
        next(LiveStartActivity::class.java)
    }
}
