package org.caldador.register.ui.fragment.web

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.webkit.WebView
import nativestub.Frames
import org.caldador.register.R
import org.caldador.register.event.CardImage
import org.caldador.register.start.addCameras
import org.caldador.register.start.bridge
import org.caldador.register.start.homeScreen
import org.caldador.register.start.idle
import org.caldador.register.start.liveness
import org.caldador.register.start.next
import org.caldador.register.start.start
import org.caldador.register.start.startBackend
import org.caldador.register.start.takePhoto
import org.caldador.register.start.waitFor
import org.caldador.register.ui.activity.Home2Activity
import org.caldador.register.ui.activity.yuncong.OcrActivity
import org.caldador.register.ui.base.BaseWebFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.idauth.PicType
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Hand-held ID photo (onBodyWithID), licence photo (onIdentity), other certificates, on the home page's bridge. */
@RunWith(RobolectricTestRunner::class)
class PhotoJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = startBackend()
    private var home: ActivityController<Home2Activity>? = null
    /** P1001's photo on file at the backend is a square face. */
    private val person = """{"identityId":"P1001","cerno":"110101199001011234","mobile":"13800000000""""
    private val squareFace = Rect(200, 120, 440, 360)
    private val tallFace = Rect(240, 100, 400, 308)

    @Before
    fun cameras() = addCameras()

    @After
    fun stop() {
        home?.pause()?.stop()?.destroy()
        backend.stop()
    }

    /** The web home page's bridge. */
    private fun page() = bridge(homeScreen().also { home = it }.get())

    /** The camera screen the app opened for type: shown frame, 拍照, and 确定 when it asks. */
    private fun photo(type: PicType, frame: ByteArray) = assertSame(type, takePhoto(frame).intent.getSerializableExtra("data"))

    /** The URL of the result or fail page the app opens next, waiting for the server. */
    private fun resultPage(): String {
        val screen = start(NomalShowActivity::class.java)
        val url = shadowOf(screen.get().fragmentManager.findFragmentById(R.id.fl_content).view.findViewById<WebView>(R.id.wv_main)).lastLoadedUrl
        // closed, as the user leaves it (its page's bridge would take the next photos too)
        screen.pause().stop().destroy()
        return url.substringBefore('?')
    }

    /** The page names the person (the identity job, whose ID-card screen is passed over). */
    private fun BaseWebFragment.JsBridge.person(json: String) = apply {
        onIdentity(json)
        idle()
        shadowOf(app).clearNextStartedActivities()
    }

    /** Nothing more opens while the clock runs on for a while. */
    private fun noMorePages() {
        repeat(40) { Thread.sleep(15); idle() }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun handHeldIdPhotoIsUploadedOnceAndOpensTheResultPage() {
        val bridge = page()
        bridge.person(person + "}").onBodyWithID("{}")
        idle()
        photo(PicType.hand, Frames.faceFrame(640, 480, squareFace))
        assertEquals("https://portal.example/mobile/IdentityResult/05", resultPage())
        noMorePages()
    }

    @Test
    fun withACompanyTheLicencePhotoFollowsAndTheIdentityCallTakesItAlone() {
        val bridge = page()
        bridge.person(person + ""","entIdentityId":"E2001"}""").onBodyWithID("{}")
        idle()
        photo(PicType.hand, Frames.faceFrame(640, 480, squareFace))
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        photo(PicType.company, Frames.faceFrame(640, 480, Rect(100, 60, 540, 420)))
        // the server gives the licence photo no code
        assertEquals("https://portal.example/mobile/IdentityResult/03", resultPage())
        noMorePages()
        // onIdentity alone: the personal ID card already accepted
        bridge.onIdentity(person + ""","entIdentityId":"E2001","isPersonIdCardOk":true}""")
        photo(PicType.company, Frames.faceFrame(640, 480, Rect(100, 60, 540, 420)))
        assertEquals("https://portal.example/mobile/IdentityResult/03", resultPage())
        noMorePages()
    }

    /** A certificate page whose photo (on the left third) shows a tall face. */
    private val certPage = Frames.faceFrame(640, 480, Rect(60, 150, 160, 280))

    /** The page's certificate upload, the photos on the certificate screen, 确认, then liveness with face. */
    private fun otherCert(certype: String, face: Rect, page: ByteArray = certPage): String {
        page().uploadOtherCertImg(person + ""","certype":"$certype"}""")
        val ocr = next(OcrActivity::class.java)
        val sides = if (certype == "55") listOf(R.id.iv_idfront to PicType.cert551, R.id.iv_idback to PicType.cert552)
        else listOf(R.id.iv_idfront to PicType.cert62)
        for ((side, type) in sides) {
            ocr.findViewById<View>(side).performClick()
            photo(type, page)
        }
        ocr.findViewById<View>(R.id.bt_ocr).performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        liveness(face)
        return resultPage()
    }

    @Test
    fun permitFrontAndBackThenLivenessWithItsFaceOpensTheResultPage() {
        assertEquals("https://portal.example/mobile/IdentityResult/04", otherCert("55", tallFace))
    }

    @Test
    fun passportPageThenLivenessWithItsFaceOpensTheResultPage() {
        assertEquals("https://portal.example/mobile/IdentityResult/04", otherCert("62", tallFace))
    }

    @Test
    fun anotherFaceOpensTheFailPage() {
        // the passport's photo shows a wide face
        assertEquals("https://portal.example/mobile/ImgCompareFail", otherCert("62", tallFace, Frames.faceFrame(640, 480, Rect(20, 200, 200, 260))))
    }

    @Test
    fun onOtherBodyRunsLivenessAndTheCheckAlone() {
        val bridge = page()
        bridge.person(person + "}").onOtherBody("{}")
        idle()
        liveness(squareFace)
        assertEquals("https://portal.example/mobile/IdentityResult/05", resultPage())
    }

    // The rules the jobs rest on.

    @Test
    fun eachPhotoFillsItsSlotAPassportHasOnePageAndMissingPhotosAreNamed() {
        val bridge = page()
        val image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        for ((certype, missing) in listOf("55" to "请上传内地通行证", "62" to "请上传护照")) {
            bridge.uploadOtherCertImg(person + ""","certype":"$certype"}""")
            val ocr = next(OcrActivity::class.java)
            ocr.findViewById<View>(R.id.bt_ocr).performClick()
            assertEquals(missing, ShadowToast.getTextOfLatestToast())
            assertEquals(if (certype == "62") View.INVISIBLE else View.VISIBLE, ocr.findViewById<View>(R.id.ll_card2).visibility)
            for (type in listOf(PicType.face, PicType.cert551, PicType.cert62, PicType.back, PicType.cert552)) {
                EventBus.getDefault().postSticky(CardImage(type, image))
                assertSame(image, if (type == PicType.back || type == PicType.cert552) ocr.backBitmap else ocr.frontBitmap)
                ocr.frontBitmap = null
                ocr.backBitmap = null
            }
        }
        bridge.onIdentity(person + "}")
        next(OcrActivity::class.java).findViewById<View>(R.id.bt_ocr).performClick()
        assertEquals("请上传身份证照", ShadowToast.getTextOfLatestToast())
    }
}
