package org.caldador.register.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.Camera
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import cn.daltefen.techsupport.ui.activity.BaseActionActivity

import org.caldador.register.R
import org.caldador.register.event.CameraEvent
import org.caldador.register.event.CardImage
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.fragment.idauth.CameraPreview
import org.caldador.register.ui.fragment.idauth.PicType
import org.caldador.register.ui.fragment.web.CallbackHolder

/**
 * Takes one photo of the PicType in "data", with the back camera unless "isBack" is false; with
 * "needConfim" the photo is shown for 确定 or 重拍 first. The photo goes to CallbackHolder's callback
 * when one is set (the screen then stays, so a failed upload can be retried); otherwise it is posted
 * sticky as CameraEvent and CardImage and the screen closes. When the camera cannot be opened, a
 * CameraEvent carries the error.
 */
class CamerActivity : BaseActionActivity() {

    override fun getPageTitle() = "拍照"

    override fun initData() {
        showFragment(CamerFragment())
    }

    class CamerFragment : BaseFragment() {

        private val picType by lazy { activity.intent.getSerializableExtra("data") as PicType }

        private var camera: Camera? = null

        // The newest preview frame (NV21) and how to turn it upright.
        private var frame: ByteArray? = null
        private var frameWidth = 0
        private var frameHeight = 0
        private var frameDegrees = 0

        private var photo: Bitmap? = null

        override fun getContentViewId() = R.layout.fragment_camer

        override fun getNeedTitle() = false

        override fun initData() {
            view.findViewById<View>(R.id.btn_take).setOnClickListener { take() }
            view.findViewById<View>(R.id.btn_retake).setOnClickListener { showPhoto(null) }
            view.findViewById<View>(R.id.btn_ok).setOnClickListener { deliver(photo!!) }
            showPhoto(null)
        }

        override fun onResume() {
            super.onResume()
            openCamera()
        }

        override fun onPause() {
            closeCamera()
            super.onPause()
        }

        /**
         * Opens the camera facing the asked way (the first one when none does) and starts its
         * preview, as CwCameraView does; the preview view sets the display once its surface exists.
         */
        private fun openCamera() {
            val count = Camera.getNumberOfCameras()
            if (count == 0) {
                fail("没有可用的相机")
                return
            }
            val facing = if (activity.intent.getBooleanExtra("isBack", true)) Camera.CameraInfo.CAMERA_FACING_BACK
            else Camera.CameraInfo.CAMERA_FACING_FRONT
            val info = Camera.CameraInfo()
            val id = (0 until count).firstOrNull { Camera.getCameraInfo(it, info); info.facing == facing } ?: 0
            Camera.getCameraInfo(id, info)
            val cam = try {
                Camera.open(id)
            } catch (e: RuntimeException) {
                fail("相机打开失败")
                return
            }
            camera = cam
            val size = cam.parameters.previewSize
            frameWidth = size.width
            frameHeight = size.height
            val rotation = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation * 90
            val front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
            frameDegrees = if (front) (info.orientation + rotation) % 360 else (info.orientation - rotation + 360) % 360
            cam.setDisplayOrientation(if (front) (360 - frameDegrees) % 360 else frameDegrees)
            view.findViewById<FrameLayout>(R.id.fl_preview).addView(CameraPreview(activity, cam))
            cam.setPreviewCallback { data, _ -> frame = data }
            cam.startPreview()
        }

        private fun closeCamera() {
            val cam = camera ?: return
            camera = null
            cam.setPreviewCallback(null)
            cam.stopPreview()
            cam.release()
            view.findViewById<FrameLayout>(R.id.fl_preview).removeAllViews()
        }

        private fun take() {
            val data = frame ?: return
            val bitmap = toBitmap(data, frameWidth, frameHeight, frameDegrees)
            if (activity.intent.getBooleanExtra("needConfim", false)) showPhoto(bitmap) else deliver(bitmap)
        }

        /**
         * Shows the photo with 确定 and 重拍, or (null) the preview with 拍照.
         */
        private fun showPhoto(bitmap: Bitmap?) {
            photo = bitmap
            val image = view.findViewById<ImageView>(R.id.iv_photo)
            image.setImageBitmap(bitmap)
            image.visibility = if (bitmap == null) View.GONE else View.VISIBLE
            view.findViewById<View>(R.id.btn_take).visibility = if (bitmap == null) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.btn_retake).visibility = if (bitmap == null) View.GONE else View.VISIBLE
            view.findViewById<View>(R.id.btn_ok).visibility = if (bitmap == null) View.GONE else View.VISIBLE
        }

        private fun deliver(bitmap: Bitmap) {
            val callback = CallbackHolder.getCallback()
            if (callback != null) {
                callback(this, bitmap)
            } else {
                mEventBus.postSticky(CameraEvent(picType, null, bitmap))
                mEventBus.postSticky(CardImage(picType, bitmap))
                finish()
            }
        }

        private fun fail(error: String) {
            mEventBus.postSticky(CameraEvent(picType, error, null))
            finish()
        }

        /**
         * An NV21 frame as an upright bitmap (turned clockwise by degrees).
         */
        private fun toBitmap(nv21: ByteArray, width: Int, height: Int, degrees: Int): Bitmap {
            val n = width * height
            val pixels = IntArray(n)
            for (i in 0 until n) {
                val y = nv21[i].toInt() and 255
                val vu = n + i / width / 2 * width + i % width / 2 * 2
                val v = (nv21[vu].toInt() and 255) - 128
                val u = (nv21[vu + 1].toInt() and 255) - 128
                val r = (y + 1.402f * v).toInt().coerceIn(0, 255)
                val g = (y - 0.344f * u - 0.714f * v).toInt().coerceIn(0, 255)
                val b = (y + 1.772f * u).toInt().coerceIn(0, 255)
                pixels[i] = -0x1000000 or (r shl 16) or (g shl 8) or b
            }
            val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
            if (degrees == 0) return bitmap
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, Matrix().apply { postRotate(degrees.toFloat()) }, true)
        }
    }
}
