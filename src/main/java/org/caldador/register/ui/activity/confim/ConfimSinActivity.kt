/*
 * Collects a finger-drawn signature and uploads it as a PNG for the person in DATA_KEY. submit
 * refuses an empty drawing, renders SignView to a bitmap, puts it into the request built from the
 * WebEntInfo and sends it through ApiClient. On success it toasts, opens the home page with goHome
 * when isFromWebFirst is set, and closes.
 */
package org.caldador.register.ui.activity.confim

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import cn.daltefen.techsupport.ui.activity.BaseActionActivity

import java.io.ByteArrayOutputStream

import org.caldador.register.R
import org.caldador.register.entry.out.domain.WebEntInfo
import org.caldador.register.event.ApiClient
import org.caldador.register.ui.activity.Home2Activity
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.uitls.ImageUtils
import org.jetbrains.anko.startActivity

/**
 * The handwritten signature of the person in DATA_KEY (a WebEntInfo) for a business confirmation:
 * draw, 清除 to start again, 提交 uploads the signature (PNG); then, when started from the web page
 * ("isFromWebFirst"), the home page shows again.
 */
class ConfimSinActivity : BaseActionActivity() {

    /**
     * Read only on the first submit that gets past the empty check; a missing or other-typed extra
     * fails there, not at start.
     */
    private val entInfo by lazy { intent.getSerializableExtra(BaseActivity.DATA_KEY) as WebEntInfo }

    private lateinit var signView: SignView

    override fun getContentLayoutId() = R.layout.activity_confim_sin

    override fun getPageTitle() = "签名确认"

    override fun initData() {
        signView = SignView(this)
        findViewById<FrameLayout>(R.id.fl_sign).addView(signView)
        findViewById<View>(R.id.btn_clear).setOnClickListener { signView.clear() }
        findViewById<View>(R.id.btn_submit).setOnClickListener { submit() }
    }

    private fun submit() {
        if (signView.isEmpty()) {
            toast2("请先签名")
            return
        }
        val png = ByteArrayOutputStream()
        signView.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, png)
        val request = entInfo.creatRequest()
        request.file = ImageUtils.encode(png.toByteArray())
        // getService runs this through the steps of uploadSignImage's ServiceType, or all of them
        // when it has none, with this activity as the tram; only success is handled here.
        ApiClient.getService(this).uploadSignImage(request).subscribe {
            toast2("签名已提交")
            if (intent.getBooleanExtra("isFromWebFirst", false)) startActivity<Home2Activity>("goHome" to true)
            finish()
        }
    }

    /**
     * Black strokes drawn with the finger on white.
     */
    private class SignView(context: Context) : View(context) {

        private val path = Path()

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeWidth = 6 * context.resources.displayMetrics.density
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

        init {
            // toBitmap draws the whole view, so this background makes the PNG white behind the
            // strokes instead of transparent.
            setBackgroundColor(Color.WHITE)
        }

        fun isEmpty() = path.isEmpty

        fun clear() {
            path.reset()
            invalidate()
        }

        fun toBitmap(): Bitmap {
            // width and height are the laid-out size; a stroke needs a touch on the view, so they
            // are above zero once isEmpty is false.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            draw(Canvas(bitmap))
            return bitmap
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawPath(path, paint)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                // Each down starts a new subpath, so separate strokes are not joined; up, cancel
                // and other actions only consume the event.
                MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
                MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
                else -> return true
            }
            invalidate()
            return true
        }
    }
}
