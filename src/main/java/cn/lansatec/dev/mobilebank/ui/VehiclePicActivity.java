/*
 * Full-screen camera screen that takes one photo, saves it as a JPEG in a new folder for each
 * capture, then closes. initView sets up the capture button for the current orientation. onResume
 * attaches cameraCallback, starts the camera and schedules a focus, and onPause undoes the camera
 * steps. The button calls takePicture, and the photo bytes come back through cameraCallback.
 */
package cn.lansatec.dev.mobilebank.ui;

import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lansatec.dev.mobilebank.R;
import cn.lansatec.libproject.MainHandler;
import cn.lansatec.libproject.base.CwBaseActivity;
import cn.lansatec.libproject.callback.NoDoubleClickListener;
import cn.lansatec.libproject.camera.CwCameraView;
import cn.lansatec.libproject.view.OcrMaskView;
import cn.lansatec.util.ImgUtil;
import cn.lansatec.util.TimeUtil;
import cn.lansatec.util.Util;

import java.io.File;

public class VehiclePicActivity extends CwBaseActivity {
    private final MainHandler mainHandler = new MainHandler(null);
    private CwCameraView cwCameraView;
    private OcrMaskView maskView;
    private TextView textView;

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle);
        initView();
    }

    private void initView() {
        cwCameraView = findViewById(R.id.cw_demo_camera_view);
        maskView = findViewById(R.id.cw_demo_ocr_mask);
        textView = findViewById(R.id.cw_demo_ocr_capture);
        // Orientation is read once, at view setup. Landscape anchors the capture text at bottom
        // center, while portrait keeps its layout but turns the text a quarter turn.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maskView.setFlag(-1, false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
            textView.setLayoutParams(params);
        } else {
            maskView.setFlag(-1, true);
            // Posted so the rotation runs after the view is attached. The 10 ms duration makes the
            // turn from 0 to 90 degrees look instant.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "rotation",
                            0f, 90f);
                    animator.setDuration(10);
                    animator.start();
                }
            });
        }
         // Each accepted click asks for one picture, and the image bytes arrive later in
         // cameraCallback.onPictureTaken.
         textView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                cwCameraView.takePicture();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is attached here and removed in onPause, so it stays registered only while
        // the screen is in the foreground.
        cwCameraView.addCallback(cameraCallback);
        cwCameraView.start();
        // One focus request, 1500 ms after start; it is not repeated.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cwCameraView.focus();
            }
        }, 1500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cwCameraView.stop();
        cwCameraView.removeCallback(cameraCallback);
    }

    protected CwCameraView.Callback cameraCallback = new CwCameraView.Callback() {
        @Override
        public void onPictureTaken(CwCameraView camera, final byte[] data) {
            super.onPictureTaken(camera, data);
            // The path is base dir / Lansatec / SaveImage / a fixed category folder / the current
            // time string, so each capture gets its own directory. mkdirs creates the whole chain,
            // and its result is not checked.
            String filePath = new StringBuilder(Util.getPackageFileBaseDir(getContext())).append(File.separator)
                    .append("Lansatec")
                    .append(File.separator)
                    .append("SaveImage")
                    .append(File.separator)
                    .append("行驶证")
                    .append(File.separator)
                    .append(TimeUtil.getNowString())
                    .toString();
            new File(filePath).mkdirs();
            final Bitmap picture = ImgUtil.bytesToBimap(data);
            Bitmap newBitmap = picture;
            // Portrait frames are rotated by 270 degrees with filtering, which swaps the
            // dimensions: for example, 1920x1080 becomes 1080x1920. Landscape saves the decoded
            // bitmap unchanged.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Matrix matrix = new Matrix();
                matrix.setRotate(270);
                newBitmap = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
            }
            // Saved as vehicle.jpg at quality 100. The activity then finishes, so one capture ends
            // the screen.
            ImgUtil.saveJPGE_After(newBitmap, filePath + File.separator + "vehicle.jpg", 100);
            finish();
        }
    };
}
