/*
 * A camera screen that keeps the most recent preview frame and, on a capture tap, crops a face
 * from it on a worker thread. The SDK object is created in onCreate and initialised in the
 * background, and a failed init closes the screen. The camera callback is attached in onResume and
 * detached in onPause. Each frame overwrites the shared preview fields, which the worker reads
 * when it runs. The isClipping flag allows one job at a time, and the result goes back to the UI
 * thread for display.
 */
package cn.lansatec.dev.mobilebank.ui;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.lansatec.dev.mobilebank.App;
import cn.lansatec.dev.mobilebank.R;
import cn.lansatec.libproject.base.CwBaseActivity;
import cn.lansatec.libproject.callback.NoDoubleClickListener;
import cn.lansatec.libproject.camera.CwCameraView;
import cn.lansatec.libproject.camera.Size;
import cn.lansatec.libproject.sdk.FaceClipSdk;
import cn.lansatec.util.DeviceUtil;
import cn.lansatec.util.ImgUtil;
import cn.lansatec.util.ThreadManager;
import cn.lansatec.util.UiUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 人脸裁剪页面
 */
public class FaceClipActivity extends CwBaseActivity {

    /**
     * 相机预览View
     */
    private CwCameraView cwCameraView;
    /**
     * 裁剪结果展示
     */
    private ImageView faceClip;

    /**
     * 人脸裁剪SDK
     */
    private FaceClipSdk faceClipSdk;

    /**
     * 硬件预览回调数据
     */
    private byte[] previewData;
    /**
     * 硬件预览回调数据宽度
     */
    private int previewWidth;
    /**
     * 硬件预览回调数据高度
     */
    private int previewHeight;
    /**
     * 硬件预览回调数据旋转角度
     */
    private int previewAngle;
    /**
     * 硬件预览回调数据镜像方式
     */
    private int previewMirror;

    /**
     * 是否正在裁剪中
     */
    private final AtomicBoolean isClipping = new AtomicBoolean(false);

    @Override
    protected boolean hasActionBar() {
        return true;
    }


    /**
     * Activity生命周期，初始化SDK，初始化View
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_clip);
        // initSdk runs before initView, so faceClipSdk is never null when the capture listener or
        // onDestroy uses it, even while cwInit is still running.
        initSdk();
        initView();
    }

    /**
     * Activity生命周期，打开相机
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The callback is added before start so the first opened and preview events are not
        // missed; onPause undoes this in reverse order.
        cwCameraView.addCallback(callback);
        cwCameraView.start();
    }

    /**
     * Activity生命周期，关闭相机
     */
    @Override
    protected void onPause() {
        super.onPause();
        cwCameraView.stop();
        cwCameraView.removeCallback(callback);
    }

    /**
     * Activity生命周期，释放SDK
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release pairs with the init started in initSdk and happens only once the screen is
        // destroyed.
        faceClipSdk.cwRelease();
    }

    /**
     * 初始化View
     */
    private void initView() {
        getActionBarTitleView().setText(R.string.cw_demo_face_clip);

        cwCameraView = findViewById(R.id.cw_demo_face_clip_cameraview);
        faceClip = findViewById(R.id.cw_demo_face_clip);

        // The facing value comes from the app-wide live config, so this screen uses the same
        // camera side as that config.
        int facing = App.cwDemoConfig.cwLiveConfig.getFacing();
        // Facing is only set when it is the back camera. Any other value keeps the view's default.
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            cwCameraView.setFacing(facing);
        }

        findViewById(R.id.cw_demo_face_clip_capture).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A tap before the camera has delivered a frame only shows a toast. getAndSet
                // claims the flag in one atomic step, so only one clip job runs at a time. A tap
                // during a running job only shows a toast.
                if (previewData == null) {
                    Toast.makeText(FaceClipActivity.this, "相机尚未就绪", Toast.LENGTH_SHORT).show();
                } else if (isClipping.getAndSet(true)) {
                    Toast.makeText(FaceClipActivity.this, "正在裁剪中", Toast.LENGTH_SHORT).show();
                } else {
                    ThreadManager.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The fields are read when the job runs, not when the tap happened, so
                            // the newest frame at that moment is clipped. Width, height, angle and
                            // mirror are read one at a time and could come from a later frame than
                            // the data array.
                            Bitmap preview = getPreviewBitmap(previewData, previewWidth,
                                    previewHeight, previewAngle, previewMirror);
                            // Only the first returned bitmap is used. A null array or a null first
                            // entry counts as no face, and the whole converted frame is shown
                            // instead.
                            Bitmap[] bitmaps = faceClipSdk.cwClipFace(preview, 1, 1.5f, 1.5f);
                            if (bitmaps == null || bitmaps[0] == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(FaceClipActivity.this, "没有检测到人脸，展示原图", Toast.LENGTH_SHORT).show();
                                        faceClip.setImageBitmap(preview);
                                    }
                                });
                            } else {
                                final Bitmap faceBitmap = bitmaps[0];
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        faceClip.setImageBitmap(faceBitmap);
                                    }
                                });
                            }
                            // The flag is cleared after the UI update is posted, not after it is
                            // drawn, so a new tap may start the next job while the image is still
                            // being set.
                            isClipping.set(false);
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onLeftClick(View view) {
        super.onLeftClick(view);
        onBackPressed();
    }

    private void initSdk() {
        // The object is built on the UI thread and only cwInit goes to the worker, so construction
        // is done before onResume starts the camera.
        faceClipSdk = new FaceClipSdk();
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // A false result posts a toast and finish to the UI thread. A true result does
                // nothing more, and the screen stays as it is.
                if (!faceClipSdk.cwInit(getContext(), App.cwDemoConfig.licence)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "Sdk初始化失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * 相机回调，调整预览尺寸，记录预览数据
     */
    private final CwCameraView.Callback callback = new CwCameraView.Callback() {

        @Override
        public void onCameraOpened(CwCameraView cameraView) {
            super.onCameraOpened(cameraView);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view is widened to the screen width, and its height keeps the camera
                    // resolution's width-to-height ratio. For example, a 1080 px screen and a
                    // 1280x720 resolution give 1080 * 1280 / 720 = 1920 px.
                    Size size = cameraView.getResolutionSize();
                    int width = UiUtil.getScreenSize(getContext()).x;
                    int height = (int) (width * 1.0 * size.getWidth() / size.getHeight());
                    // The cast needs the camera view's parent to be a LinearLayout, or it throws a
                    // ClassCastException.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cameraView.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    cameraView.setLayoutParams(layoutParams);
                }
            });
        }

        @Override
        public void onPreviewFrame(CwCameraView cameraView, byte[] data, int width, int height, int format, int angle, int mirror) {
            super.onPreviewFrame(cameraView, data, width, height, format, angle, mirror);
            // Only a reference to the latest frame array is kept. Each new frame replaces it, and
            // nothing here copies it.
            previewData = data;
            previewWidth = width;
            previewHeight = height;
            previewAngle = angle;
            previewMirror = mirror;
        }
    };

    /**
     * 将预览图片转化为Bitmap
     *
     * @param data      data
     * @param width     width
     * @param height    height
     * @param angle     angle
     * @param mirrorApi mirrorApi
     * @return 输出数据
     */
    private Bitmap getPreviewBitmap(byte[] data, int width, int height, int angle, int mirrorApi) {
        // The frame is decoded as NV21 at quality 100 before the rotation and mirroring below are
        // applied.
        Bitmap bitmap = ImgUtil.yuv2Img(data, ImageFormat.NV21, width, height, 100);
        Matrix matrix = new Matrix();
        // Angle codes 0 to 3 map to 0, 90, 180 and 270 degrees. Any other code leaves the matrix
        // as identity, so the frame stays unrotated.
        switch (angle) {
            case 0:
                matrix.setRotate(0f);
                break;
            case 1:
                matrix.setRotate(90f);
                break;
            case 2:
                matrix.setRotate(180f);
                break;
            case 3:
                matrix.setRotate(270f);
                break;
        }
        // Each flip is applied after the rotation. Code 0 flips nothing except on the two named
        // models, where both axes are flipped. Code 1 flips horizontally, and code 3 flips both
        // axes. Code 2 flips vertically on the front camera and both axes on the back camera. Any
        // other code adds no flip.
        switch (mirrorApi) {
            case 0:
                if ("ATH-AL00".equals(DeviceUtil.getSystemModel()) || "ATH-TL00H".equals(DeviceUtil.getSystemModel())) {
                    matrix.postScale(-1, -1);
                }
                break;
            case 1:
                matrix.postScale(-1, 1);
                break;
            case 2:
                if (cwCameraView.getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    matrix.postScale(-1, -1);
                } else {
                    matrix.postScale(1, -1);
                }
                break;
            case 3:
                matrix.postScale(-1, -1);
                break;
        }
        // The source bitmap is transformed over its full size with filtering on. Rotating by 90 or
        // 270 swaps the output's width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

}
