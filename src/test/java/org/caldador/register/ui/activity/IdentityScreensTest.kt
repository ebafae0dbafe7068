/*
 * Drives two flows end to end under Robolectric, each against a backend from startBackend. The
 * first is a person's confirmation: name, certificate number and SMS code, then three photos in
 * turn, ending on the result screen. The second is a business confirmation: a stamp-page PDF
 * download, then a self photo, then the confirm step. Screens are chained by next(), which builds
 * the activity the previous screen started. photo() handles each camera screen the flow opens.
 * Cameras are registered before each test and the backend is stopped after it.
 */
package org.caldador.register.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Rect
import android.widget.TextView
import nativestub.Frames
import org.caldador.register.R
import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.start.addCameras
import org.caldador.register.start.click
import org.caldador.register.start.dialogPdf
import org.caldador.register.start.idle
import org.caldador.register.start.next
import org.caldador.register.start.pdfFile
import org.caldador.register.start.startBackend
import org.caldador.register.start.takePhoto
import org.caldador.register.start.type
import org.caldador.register.start.typeSmsCode
import org.caldador.register.start.waitFor
import org.caldador.register.ui.activity.confim.ConfimDetailActivity
import org.caldador.register.ui.activity.confim.ConfimGuidSecondActivity
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.idauth.CardImgaeFragment
import org.caldador.register.ui.fragment.idauth.PicType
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A person's identity confirmation to its result, the stamp page and self photo of a business confirmation. */
@RunWith(RobolectricTestRunner::class)
class IdentityScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test method, so every test gets its own backend, and
     * stop() shuts it down afterwards.
     */
    private val backend = startBackend()

    @Before
    fun cameras() = addCameras()

    @After
    fun stop() = backend.stop()

    /** The camera screen opened next takes a photo of a face and keeps it. */
    private fun photo(type: PicType) {
        // The frame is 640×480 with the face box from (200,120) to (440,360). That is a 240×240
        // square centred on (320,240), the middle of the frame.
        val screen = takePhoto(Frames.faceFrame(640, 480, Rect(200, 120, 440, 360)))
        // The camera screen must have been started with the expected PicType under "data", so a
        // step taken out of order fails here.
        assertEquals(type, screen.intent.getSerializableExtra("data"))
        // Returns only once the camera screen is finishing, so the caller's next check sees the
        // state after the photo.
        waitFor { screen.isFinishing }
    }

    @Test
    fun aPersonEntersTakesTheThreePhotosAndSeesTheSubmittedState() {
        val home = Robolectric.buildActivity(IDAuthHomeActivity::class.java).setup().get()
        idle()
        home.type(R.id.nl_name, "张三")
        home.type(R.id.nl_cer_no, "110101199001011234")
        home.typeSmsCode(backend, "13800000000")
        home.click(R.id.btn_login)

        val auth = next(AuthActivity::class.java)
        assertEquals("个人身份确认", auth.findViewById<TextView>(R.id.tv_action_title).text)
        // Each fragment in fl_content must ask for the steps in the order face, back, hand, and
        // the loop fails on the first one that asks for another type.
        for (step in listOf(PicType.face, PicType.back, PicType.hand)) {
            // Looked up again on every pass because AuthActivity swaps the fragment after each
            // photo.
            val fragment = auth.fragmentManager.findFragmentById(R.id.fl_content) as CardImgaeFragment
            assertEquals(step, fragment.arguments.getSerializable("type"))
            auth.click(R.id.btn_take)
            photo(step)
            // After the last photo the fragment may stay while the result screen is started, so
            // the wait ends on either case. peek leaves the started intent in place for next()
            // below.
            waitFor { auth.fragmentManager.findFragmentById(R.id.fl_content) !== fragment || shadowOf(app).peekNextStartedActivity() != null }
        }

        val result = next(CompanyResaultActivity::class.java)
        // The result screen replaces AuthActivity rather than stacking on it.
        assertTrue(auth.isFinishing)
        assertEquals("上传成功，等待审核", result.findViewById<TextView>(R.id.tv_state).text)
        // Only the shape of the time is checked: the prefix, then a four-digit year and two-digit
        // month, day, hour and minute.
        assertTrue(result.findViewById<TextView>(R.id.tv_time).text.matches(Regex("提交时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")))

        // a record without photos shows its state too
        val unconfirmed = Robolectric.buildActivity(CompanyResaultActivity::class.java,
                Intent(app, CompanyResaultActivity::class.java).putExtra("data", IdentityBo().apply { flag = -1 })).setup().get()
        // An IdentityBo with flag -1, passed as "data", opens the result screen without the photo
        // flow, and it must show the unconfirmed text.
        assertEquals("还未进行身份确认", unconfirmed.findViewById<TextView>(R.id.tv_state).text)
    }

    @Test
    fun theStampPageThenTheSelfPhotoThenTheConfirmation() {
        // The business id C3001 shows up again in the PDF text and in the final toast, which ties
        // both to this item.
        val item = ConfimItem().apply { gid = "C3001"; idData.cerType = "1"; idData.cerNo = "110101199001011234" }
        val guide = Robolectric.buildActivity(ConfimGuidSecondActivity::class.java,
                Intent(app, ConfimGuidSecondActivity::class.java).putExtra("data", item)).setup().get()
        guide.click(R.id.btn_download)
        // The let chain keeps both null cases (no dialog yet, no file yet) inside the wait.
        waitFor { dialogPdf()?.let(::pdfFile) != null }
        val file = pdfFile(dialogPdf()!!)!!
        // The header check shows the download is a PDF, and the id check shows it is this
        // business's stamp page.
        assertTrue(file.readText().startsWith("%PDF-") && file.readText().contains("Stamp page of business C3001"))
        // No progress dialog may still be showing once the file is there.
        assertTrue(ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing })

        guide.click(R.id.btn_confirm)
        val self = next(NomalShowActivity::class.java)
        self.click(R.id.btn_take)
        photo(PicType.self)
        // The self-photo screen closes itself after the photo, and the confirmation detail screen
        // follows.
        assertTrue(self.isFinishing)
        val confirm = next(ConfimDetailActivity::class.java)
        confirm.click(R.id.btn_confirm)
        waitFor { confirm.isFinishing }
        // The final toast names the confirmed business id.
        assertEquals("业务C3001已确认", ShadowToast.getTextOfLatestToast())
    }
}
