/*
 * Shows a live camera preview on a SurfaceView. The view registers itself as its holder's callback
 * and points the given camera at the surface. It starts the preview when the surface is created
 * and restarts it whenever the surface changes.
 */
package org.caldador.register.ui.fragment.idauth

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView

import com.wzg.kotlinlib.util.Timber

import java.io.IOException

class CameraPreview(context: Context, private val mCamera: Camera) : SurfaceView(context), SurfaceHolder.Callback {
    private val mHolder: SurfaceHolder

    init {
        mHolder = holder
        mHolder.addCallback(this)
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            mCamera.setPreviewDisplay(holder)
            mCamera.startPreview()
        } catch (e: IOException) {
            Timber.e("Error setting camera preview: ${e.message}")
        }

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Nothing can be drawn until a surface exists.
        if (mHolder.getSurface() == null) {
            return
        }
        // Stopping first lets the display be reattached; failures are ignored because the preview
        // may not be running yet.
        try {
            mCamera.stopPreview()
        } catch (e: Exception) {
        }
        // Setup failures here are only logged, which leaves the preview stopped.
        try {
            mCamera.setPreviewDisplay(mHolder)
            mCamera.startPreview()
        } catch (e: Exception) {
            Timber.e("Error starting camera preview: ${e.message}")
        }
    }

}
