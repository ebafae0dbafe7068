package cn.lansatec.libproject.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.lansatec.libproject.R;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Camera preview on android.hardware.Camera. start() opens the camera of the chosen facing (the
 * first camera when none faces that way), starts an NV21 preview and reports every frame to the
 * callbacks; stop() releases it. Callbacks run on the thread that called start(), the main thread
 * in this SDK. The facing comes from setFacing or from the layout attribute cwFacing
 * (back by default).
 */
public class CwCameraView extends FrameLayout {

    /**
     * The NV21 camera frame as the SDK's image format code (CwImageFormat).
     */
    private static final int FORMAT_NV21 = 4;

    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final SurfaceView surfaceView;
    private boolean surfaceReady;
    private int facing;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    // Quarter turns that bring a frame upright, and 1 when the frame is the front camera's.
    private int angle;
    private int mirror;

    public CwCameraView(Context context) {
        this(context, null);
    }

    public CwCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CwCameraView);
        facing = a.getInt(R.styleable.CwCameraView_cwFacing, Camera.CameraInfo.CAMERA_FACING_BACK);
        a.recycle();

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                // The camera may have started before the surface existed.
                if (camera != null) {
                    setPreviewDisplay();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
            }
        });
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addCallback(Callback callback) {
        callbacks.addIfAbsent(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * @param facing 0 back, 1 front (Camera.CameraInfo); used by the next start()
     */
    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    /**
     * The preview frame size; 0x0 before the first start().
     */
    public Size getResolutionSize() {
        return new Size(previewWidth, previewHeight);
    }

    /**
     * Opens the camera and starts the preview, then calls onCameraOpened. Does nothing while the
     * camera is open or when the device has no camera.
     */
    public void start() {
        int count = Camera.getNumberOfCameras();
        if (camera != null || count == 0) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        Camera.getCameraInfo(id, info);
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

        camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        // The face sizes CwLivePresenter sets (min_face 170, max_face 280) suit a 640x480 frame
        // from the front camera; cards are read from a larger frame.
        Camera.Size size = closestSize(parameters.getSupportedPreviewSizes(), front ? 640 * 480 : 1280 * 720);
        parameters.setPreviewSize(size.width, size.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        previewWidth = size.width;
        previewHeight = size.height;

        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int frameDegrees = front ? (info.orientation + rotation * 90) % 360 : (info.orientation - rotation * 90 + 360) % 360;
        angle = frameDegrees / 90;
        mirror = front ? 1 : 0;
        // The front preview is mirrored on screen, so it turns the other way.
        camera.setDisplayOrientation(front ? (360 - frameDegrees) % 360 : frameDegrees);
        if (surfaceReady) {
            setPreviewDisplay();
        }
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                for (Callback callback : callbacks) {
                    callback.onPreviewFrame(CwCameraView.this, data, previewWidth, previewHeight, FORMAT_NV21, angle, mirror);
                }
            }
        });
        camera.startPreview();
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
        }
    }

    /**
     * Stops the preview and releases the camera, then calls onCameraClosed. Does nothing while
     * the camera is closed.
     */
    public void stop() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        for (Callback callback : callbacks) {
            callback.onCameraClosed(this);
        }
    }

    /**
     * Asks for one auto focus when the camera supports it. A camera that cannot focus now is left
     * as it is.
     */
    public void focus() {
        if (camera == null) {
            return;
        }
        try {
            List<String> modes = camera.getParameters().getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera cam) {
                    }
                });
            }
        } catch (RuntimeException e) {
            // autoFocus throws when the preview is not running or a focus is under way.
        }
    }

    /**
     * Takes a JPEG picture and hands it to onPictureTaken; the preview then goes on unless a
     * callback stopped the camera.
     */
    public void takePicture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                for (Callback callback : callbacks) {
                    callback.onPictureTaken(CwCameraView.this, data);
                }
                if (camera != null) {
                    camera.startPreview();
                }
            }
        });
    }

    private void setPreviewDisplay() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            // Without a display the frames still reach the callbacks.
        }
    }

    private static Camera.Size closestSize(List<Camera.Size> sizes, int area) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width * size.height - area) < Math.abs(best.width * best.height - area)) {
                best = size;
            }
        }
        return best;
    }

    /**
     * Camera events; every method does nothing unless overridden.
     */
    public abstract static class Callback {

        public void onCameraOpened(CwCameraView cameraView) {
        }

        public void onCameraClosed(CwCameraView cameraView) {
        }

        /**
         * @param format the SDK image format code, 4 for NV21
         * @param angle  quarter turns (0 to 3) that bring the frame upright
         * @param mirror 1 for the front camera, 0 for the back one
         */
        public void onPreviewFrame(CwCameraView cameraView, byte[] data, int width, int height, int format, int angle, int mirror) {
        }

        public void onPictureTaken(CwCameraView cameraView, byte[] data) {
        }
    }
}
