// Stand-in for the SenseTime silent liveness library (com.sensetime.liveness.silent): its capture
// screen. Shows the front camera and takes the first preview frame that is not blank (a face in
// view) as the live face: its JPEG goes to SilentLivenessImageHolder and the result is RESULT_OK;
// without a camera, or when left with back, the result is RESULT_CANCELED.
package com.sensetime.liveness.silent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SilentLivenessActivity extends Activity {

    /** A frame is blank when its brightness varies less than this. */
    private static final int MIN_CONTRAST = 40;

    private SurfaceView surfaceView;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (camera != null) {
                    try {
                        camera.setPreviewDisplay(holder);
                    } catch (IOException e) {
                        // the frames still arrive without a display
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                break;
            }
        }
        camera = Camera.open(id);
        final Camera.Size size = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                if (!isFinishing() && !isBlank(data, size.width * size.height)) {
                    SilentLivenessImageHolder.setImageData(toJpeg(data, size.width, size.height));
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private static boolean isBlank(byte[] nv21, int pixels) {
        int min = 255;
        int max = 0;
        for (int i = 0; i < pixels; i++) {
            int y = nv21[i] & 255;
            min = Math.min(min, y);
            max = Math.max(max, y);
        }
        return max - min < MIN_CONTRAST;
    }

    private static byte[] toJpeg(byte[] nv21, int width, int height) {
        int n = width * height;
        int[] argb = new int[n];
        for (int i = 0; i < n; i++) {
            int y = nv21[i] & 255;
            int vu = n + (i / width / 2) * width + (i % width) / 2 * 2;
            int v = (nv21[vu] & 255) - 128;
            int u = (nv21[vu + 1] & 255) - 128;
            int r = clamp(y + 1.402f * v);
            int g = clamp(y - 0.344f * u - 0.714f * v);
            int b = clamp(y + 1.772f * u);
            argb[i] = 0xff000000 | r << 16 | g << 8 | b;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, (int) value));
    }
}
