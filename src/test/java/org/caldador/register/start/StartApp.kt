package org.caldador.register.start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

/**
 * The start (README): runs the activity named by -Dstart.activity (by default the launcher; a fragment host
 * such as NomalShowActivity is given its fragment by -Dstart.fragment, as its "class" extra) with the
 * backend stand-in up and a front and a back camera, lets each screen run 3 s of clock and real time,
 * follows the activities it starts, prints what each screen shows (texts, buttons, WebView URL, dialog,
 * toast) and writes a screenshot of the last one to <build dir>/screens/<activity>.png.
 * Not part of the test run (pom excludes); run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {

    private lateinit var backend: BackendServer
    private var toast: Toast? = null

    @Before
    fun setUp() {
        backend = startBackend()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun start() {
        var intent: Intent? = Intent().setClassName(RuntimeEnvironment.getApplication(),
                System.getProperty("start.activity", "org.caldador.register.ui.activity.AppGuidActivity"))
        System.getProperty("start.fragment")?.let { intent!!.putExtra("class", Class.forName(it)) }
        var screen: Activity? = null
        var screens = 0
        while (intent != null && screens++ < 10) {
            screen = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
            repeat(30) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(100)
            }
            show(screen)
            intent = nextScreen()
        }
        screenshot(screen!!)
    }

    /** The next activity of the app that was started; other intents (permissions, dialer...) are printed. */
    private fun nextScreen(): Intent? {
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
            if (intent.component != null) return intent
            println("  started outside the app: $intent")
        }
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        texts(activity.window.decorView).forEach { println("  $it") }
        shownDialog()?.let { dialog ->
            println("  dialog:")
            texts(dialog.window!!.decorView).forEach { println("    $it") }
        }
        ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let {
            toast = it
            println("  toast: ${ShadowToast.getTextOfLatestToast()}")
        }
    }

    /** What a view tree shows: texts, [buttons], hints of empty fields, WebView URLs. */
    private fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = when {
            view is WebView -> "WebView: ${shadowOf(view).lastLoadedUrl}"
            view is EditText && view.text.isEmpty() -> view.hint?.let { "($it)" }
            view is Button -> "[${view.text}]"
            view is TextView -> view.text.takeIf { it.isNotBlank() }?.toString()
            else -> null
        }
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }
        return listOfNotNull(own) + children.orEmpty()
    }

    private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The activity's window with a shown dialog drawn over it, centred on a dimmed screen. */
    private fun screenshot(activity: Activity) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        shownDialog()?.window?.decorView?.let {
            canvas.drawColor(0x99000000.toInt())
            canvas.translate((decor.width - it.width) / 2f, (decor.height - it.height) / 2f)
            it.draw(canvas)
        }
        val file = File(System.getProperty("screens.dir", "target/screens"), "${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: $file")
    }
}
