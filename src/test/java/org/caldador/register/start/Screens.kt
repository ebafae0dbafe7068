package org.caldador.register.start

import android.Manifest
import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.graphics.Rect
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import cn.lansatec.libproject.LiveActivity
import cn.lansatec.libproject.LiveStartActivity
import cn.lansatec.libproject.camera.CwCameraView
import com.github.barteksc.pdfviewer.PDFView
import nativestub.Frames
import org.caldador.register.R
import org.caldador.register.ui.activity.CamerActivity
import org.caldador.register.ui.activity.Home2Activity
import org.caldador.register.ui.base.BaseWebFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.web.WebHomeFragment
import org.caldador.register.ui.view.NomalInputLine
import org.caldador.register.ui.view.PdfShowView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendServer
import java.io.File
import java.io.Serializable
import java.net.URL
import java.time.Duration

// How the tests drive the Robolectric host as a user would: the cameras, the clock, the screens the app starts,
// camera frames, the web page's bridge.

private val app get() = RuntimeEnvironment.getApplication()

/** A back camera (id 0) and a front camera (id 1), and the permission to open them. */
fun addCameras() {
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
}

fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** Runs the clock and lets the network and the SDK's threads answer until done, for about 40 s at most. */
fun waitFor(done: () -> Boolean) {
    for (i in 0 until 400) {
        if (done()) return
        Thread.sleep(15)
        idle()
    }
}

/** The next activity of class cls that the app starts, set up (the ones before it are passed over). */
fun <T : Activity> start(cls: Class<T>): ActivityController<T> {
    while (true) {
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        if (intent.component?.className == cls.name) return Robolectric.buildActivity(cls, intent).setup()
    }
}

fun <T : Activity> next(cls: Class<T>): T = start(cls).get()

/** The camera that the screen's CwCameraView (view id preview) has open, if any. */
fun camera(screen: Activity, preview: Int) =
        CwCameraView::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(screen.findViewById(preview)) as Camera?

/** Pushes frame into the camera of the screen's preview view until done. */
fun feed(screen: Activity, preview: Int, frame: ByteArray, done: () -> Boolean) =
        waitFor { done().also { if (!it) camera(screen, preview)?.let { c -> shadowOf(c).invokePreviewCallback(frame) } } }

/**
 * The liveness the launcher started: the ready page, then the live screen shown the face until the app goes on;
 * the live screen is closed then, which ends its detection thread. A slow host may run out the SDK's time: when
 * the launcher then starts liveness again, it is passed once more.
 */
fun liveness(face: Rect, again: Boolean = true) {
    next(LiveStartActivity::class.java).findViewById<View>(R.id.cw_start_live_button).performClick()
    val live = start(LiveActivity::class.java)
    feed(live.get(), R.id.cw_live_preview_view, Frames.faceFrame(640, 480, face)) { shadowOf(app).peekNextStartedActivity() != null }
    live.pause().stop().destroy()
    if (again && shadowOf(app).peekNextStartedActivity()?.component?.className == LiveStartActivity::class.java.name) liveness(face, false)
}

/** The camera screen (CamerActivity) that the app opened: shown the frame, 拍照, and 确定 when it asks. */
fun takePhoto(frame: ByteArray): CamerActivity {
    val screen = next(CamerActivity::class.java)
    val fragment = screen.fragmentManager.findFragmentById(R.id.fl_content)
    shadowOf(fragment.javaClass.getDeclaredField("camera").apply { isAccessible = true }.get(fragment) as Camera).invokePreviewCallback(frame)
    screen.findViewById<View>(R.id.btn_take).performClick()
    if (screen.intent.getBooleanExtra("needConfim", false)) screen.findViewById<View>(R.id.btn_ok).performClick()
    idle()
    return screen
}

/** NomalShowActivity showing the fragment with the extras, as the screens start it. */
fun showFragment(fragment: Class<out Fragment>, vararg extras: Pair<String, Serializable>): Activity {
    val intent = Intent(app, NomalShowActivity::class.java).putExtra("class", fragment)
    extras.forEach { (key, value) -> intent.putExtra(key, value) }
    return Robolectric.buildActivity(NomalShowActivity::class.java, intent).setup().get().also { idle() }
}

/** Types the text into the input line (NomalInputLine) id. */
fun Activity.type(id: Int, text: String) = findViewById<NomalInputLine>(id).editTextView.setText(text)

/** Clicks the view id and lets the click end (ButterKnife takes no click until its posted re-enable has run). */
fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

/** Asks for the SMS code of the mobile (button btn_send) and types the one the phone got into nl_code. */
fun Activity.typeSmsCode(backend: BackendServer, mobile: String): String {
    type(R.id.nl_mobile, mobile)
    click(R.id.btn_send)
    // sent once the button counts down; the code field is emptied for it just after
    waitFor { !findViewById<View>(R.id.btn_send).isEnabled }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    val sms = URL(backend.baseUrl() + "sms/inbox?mobile=$mobile").readText()
    return Regex("\\d{6}").find(sms)!!.value.also { type(R.id.nl_code, it) }
}

/** The file that the PDFView was handed to show (pdfium cannot draw on the JVM), once it has one. */
fun pdfFile(view: PDFView): File? {
    fun Any.field(name: String, cls: Class<*> = javaClass): Any? = cls.getDeclaredField(name).apply { isAccessible = true }.get(this)
    return view.field("decodingAsyncTask", PDFView::class.java)?.field("docSource")?.field("file") as File?
}

/** The PdfShowView that the latest dialog shows, if any. */
fun dialogPdf(): PdfShowView? {
    fun View.pdf(): PdfShowView? = this as? PdfShowView
            ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).pdf() } }
    return ShadowDialog.getLatestDialog()?.window?.decorView?.pdf()
}

/** The bridge of the web page that the activity shows in fl_content. */
fun bridge(page: Activity) = shadowOf(page.fragmentManager.findFragmentById(R.id.fl_content).view
        .findViewById<WebView>(R.id.wv_main)).getJavascriptInterface("android") as BaseWebFragment.JsBridge

/** Home2Activity, set up and showing the web home page. */
fun homeScreen(): ActivityController<Home2Activity> = Robolectric.buildActivity(Home2Activity::class.java).setup().also { home ->
    waitFor { home.get().fragmentManager.findFragmentById(R.id.fl_content) is WebHomeFragment }
}
