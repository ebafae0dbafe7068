/*
 * Drives the standard card-capture screen: the camera preview, an OcrMaskView that draws the
 * recognition frame, and back and card-type buttons. The mask reports its frame in screen
 * coordinates through onChange, the base class reports the preview size through adjustPreviewView,
 * and resetPreviewRecogRect combines the two into previewRecogRect, which getRecogRect hands back
 * for cropping. With auto-rotate on, an orientation listener flips the mask between landscape and
 * portrait capture and resets the capture each time. Recognition callbacks switch between the
 * scanning and circular progress animations, stop the camera, and restart it after a failure.
 */
package cn.lansatec.libproject.ocr.cw;

import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.R;
import cn.lansatec.libproject.callback.NoDoubleClickListener;
import cn.lansatec.libproject.camera.CwCameraView;
import cn.lansatec.libproject.camera.Size;
import cn.lansatec.libproject.ocr.CwBaseOcrFragment;
import cn.lansatec.libproject.view.OcrMaskView;

/**
 * 标准OCR
 */
public class CwOcrFragment extends CwBaseOcrFragment implements OcrMaskView.OnChangeRecogRectListener {
    /** 标准OCR遮罩view */
    private OcrMaskView cwOcrMaskView;

    /** 竖屏采集时 翻转正反面按钮 */
    private TextView cwOcrBackPortraitView;

    /** 横屏采集时 翻转正反面按钮 */
    private TextView cwOcrBackLandspaceView;

    /** 横竖屏自动转换 方向传感器 */
    private OrientationEventListener mOrientationListener;

    /** 图片需要识别的区域 (以全屏相对大小为基准) */
    private Rect recogRect = new Rect();

    /** 图片需要识别的区域 (以整个预览区域为基准) */
    private final Rect previewRecogRect = new Rect();

    /** camera 预览回来的图像尺寸 宽度 */
    private int previewWidth;

    /** camera 预览回来的图像尺寸 高度 */
    private int previewHeight;

    /**
     * 界面上的各个点击事件
     */
    private final NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            // Clicks on the preview refocus the camera, either back button leaves the screen, and
            // the card-type button toggles the mask flag between 2 and 3.
            if (id == R.id.cw_ocr_preview) {// 点击预览焦点
                cwCameraView.focus();
            } else if (id == R.id.cw_ocr_back_landscape ||
                    id == R.id.cw_ocr_back_portrait) {// 左上角的返回按钮
                onBackPressed();
            } else if (id == R.id.cw_ocr_change_card_type) {// 点击切换卡证类型
                /* 手动切换卡证种类 */
                cwOcrMaskView.setFlag(cwOcrMaskView.getFlag() == 2 ? 3 : 2, false);
                // The flag is read back after setFlag, so the reset uses the value just applied;
                // for example, flag 2 becomes 3 and resetCardCapture(3) runs.
                resetCardCapture(cwOcrMaskView.getFlag());// 手动切换时需要调用
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_cw_ocr, container, false);
        // initView creates mOrientationListener, and onResume and onPause dereference it, so it
        // must run before either of them.
        initView(view);
        return view;
    }

    private void initView(final View view) {
        // cwCameraView is not declared in this class and is assigned here, so the click handler
        // and the recognition callbacks use this same preview.
        cwCameraView = view.findViewById(R.id.cw_ocr_preview);
        cwOcrMaskView = view.findViewById(R.id.cw_ocr_maskview);

        cwOcrBackPortraitView = view.findViewById(R.id.cw_ocr_back_portrait);
        cwOcrBackLandspaceView = view.findViewById(R.id.cw_ocr_back_landscape);

        ImageView changeTypeView = view.findViewById(R.id.cw_ocr_change_card_type);

        cwOcrBackLandspaceView.post(new Runnable() {
            @Override
            public void run() {
                // The rotation is posted so it runs on the UI thread after the view is attached.
                // Its 10 ms duration makes the landscape back button appear already turned 90
                // degrees.
                ObjectAnimator animator = ObjectAnimator.ofFloat(cwOcrBackLandspaceView, "rotation", 0, 90F);
                animator.setDuration(10);
                animator.start();
            }
        });

        /* 判断 是否使用默认的 横竖屏翻转按钮 */
        if (isIdCardOcr) {// 身份证采集，不用默认的按钮，
            // ID cards hide the portrait back button and the type button. Bank cards with
            // auto-rotate hide the landscape back button and the type button. Bank cards without
            // auto-rotate hide only the landscape back button.
            cwOcrBackPortraitView.setVisibility(View.GONE);
            changeTypeView.setVisibility(View.GONE);
        } else {// 银行卡采集，是否是自动旋转
            if (isAutoRotate) {// 自动旋转，不用默认的按钮
                cwOcrBackLandspaceView.setVisibility(View.GONE);
                changeTypeView.setVisibility(View.GONE);
            } else {// 不需要自动旋转，使用默认的按钮
                cwOcrBackLandspaceView.setVisibility(View.GONE);
            }
        }

        /* 是自动旋转的时候默认是竖屏采集 */
        if (isAutoRotate) {
            // Auto-rotate always starts in flag 3, the flag the listener uses for portrait,
            // whatever card type is configured.
            cwOcrMaskView.setFlag(3, false);
        } else {
            cwOcrMaskView.setFlag(mConfig.getCardType(), isIdCardOcr);
        }

        // From here on, every change to the mask's frame reaches onChange.
        cwOcrMaskView.setChangeRecogRectListener(this);

        /**
         * 监听点击事件
         */
        changeTypeView.setOnClickListener(noDoubleClickListener);
        cwOcrBackLandspaceView.setOnClickListener(noDoubleClickListener);
        cwOcrBackPortraitView.setOnClickListener(noDoubleClickListener);
        cwCameraView.setOnClickListener(noDoubleClickListener);

        /**
         * 判断当手机符合一定的横、竖屏角度的时候自动切换采集面
         */
        mOrientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientationDegree) {
                // ORIENTATION_UNKNOWN is reported when the phone lies flat, and it leaves the
                // current capture face unchanged.
                if (orientationDegree == ORIENTATION_UNKNOWN) {
                    //手机平放时，检测不到有效的角度
                    return;
                }

                /**  旋转角度范围算法处理为  Sensor : 270度 --> Screen : 90度  */
                if (orientationDegree <= 350 && orientationDegree >= 10) {
                    /* 竖屏采集 --> 横屏采集 */
                    if (orientationDegree > 260 && orientationDegree < 280 && !cwOcrMaskView.isLand()) {
                        // Worked values: at 270 degrees the reading lies inside 10..350 and inside
                        // 261..279, so capture switches to landscape. At 90 or 180 degrees nothing
                        // happens. At 5 or 355 degrees the reading falls outside 10..350, so
                        // capture returns to portrait if it was landscape.
                        cwOcrMaskView.setFlag(2, true);// 切换采集面
                        resetCardCapture(cwOcrMaskView.getFlag());// 方向改变时需要调用
                        // Only the back button that matches the current capture face stays
                        // visible.
                        cwOcrBackLandspaceView.setVisibility(View.VISIBLE);
                        cwOcrBackPortraitView.setVisibility(View.GONE);
                    }
                } else if (cwOcrMaskView.isLand()) {
                    /* 横屏采集 --> 竖屏采集 */
                    cwOcrMaskView.setFlag(3, false);// 切换采集面
                    resetCardCapture(cwOcrMaskView.getFlag());// 方向改变时需要调用
                    cwOcrBackPortraitView.setVisibility(View.VISIBLE);
                    cwOcrBackLandspaceView.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * 调用 OrientationListener
     */
    @Override
    public void onResume() {
        super.onResume();
        // The listener runs only when auto-rotate is on and the sensor can detect orientation; in
        // every other case it is kept disabled.
        if (isAutoRotate) {
            if (mOrientationListener.canDetectOrientation()) {
                mOrientationListener.enable();
            } else {
                mOrientationListener.disable();
            }
        } else {
            mOrientationListener.disable();
        }

        // The scanning animation restarts on each resume and is stopped again in onPause.
        cwOcrMaskView.startProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing turns off the sensor and both animations, so nothing updates while the fragment
        // is hidden.
        mOrientationListener.disable();
        cwOcrMaskView.stopCircleProgress();
        cwOcrMaskView.stopProgress();
    }


    /**
     * OcrMaskView 的识别区域改变时回调当前方法，传过来识别区域的 Rect
     *
     * @param rect 识别区域的Rect
     */
    @Override
    public void onChange(Rect rect) {
        // The mask's Rect is stored itself, not a copy; resetPreviewRecogRect copies it before
        // scaling.
        this.recogRect = rect;
        resetPreviewRecogRect();
    }

    /**
     * 当 OcrMaskView 绘制或者预览大小改变时回调当前方法
     * 主要作用是重新计算 需识别的区域在预览view内部所在的坐标位置
     * 剪切的时候再将原图剪切，这样不论图片后续如何旋转，都可以得到清晰的原始图像区域
     */
    private void resetPreviewRecogRect() {
        // Both inputs are required. Until onChange and adjustPreviewView have each run, the result
        // stays empty, and whichever of the two runs second fills it in.
        if (!recogRect.isEmpty() && previewWidth != 0 && previewHeight != 0) {
            int width = previewWidth;
            int height = previewHeight;
            Rect rect = new Rect(recogRect);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏时 rect 输出图片就是正的和预览图一致
                float ratioWidth = 1.0F * cwCameraView.getWidth() / width;
                float ratioHeight = 1.0F * cwCameraView.getHeight() / height;

                int left = (int) (rect.left / ratioWidth);
                int top = (int) (rect.top / ratioHeight);
                int right = (int) (rect.right / ratioWidth);
                int bottom = (int) (rect.bottom / ratioHeight);
                previewRecogRect.set(left, top, right, bottom);
            } else {
                // 竖屏时 rect 输出图片旋转90度变和预览图一致，
                // 剪切的时候是剪切原图，所以要以预览图取值翻转回原图大小
                if (cwOcrMaskView.isLand()) { // 横屏采集
                    // In portrait the view's width spans the preview height. Example: a 540x960
                    // view over a 1920x1080 preview gives ratios of 0.5, and screen rect
                    // (50,100,250,450) scales to (100,200,500,900). It is then rotated back to
                    // (200, 1080-500=580, 900, 1080-100=980) in image coordinates.
                    float ratioWidth = 1.0F * cwCameraView.getWidth() / height;
                    float ratioHeight = 1.0F * cwCameraView.getHeight() / width;

                    int left = (int) (rect.left / ratioWidth);
                    int top = (int) (rect.top / ratioHeight);
                    int right = (int) (rect.right / ratioWidth);
                    int bottom = (int) (rect.bottom / ratioHeight);
                    // 坐标系需要翻转回原图像坐标系
                    previewRecogRect.set(top, height - right, bottom, height - left);
                } else { // 竖屏采集
                    // Portrait capture keeps the scaled coordinates in the rotated frame; this is
                    // the same case in which isNeedRotate90 returns true.
                    float ratioWidth = 1.0F * cwCameraView.getWidth() / height;
                    float ratioHeight = 1.0F * cwCameraView.getHeight() / width;

                    int left = (int) (rect.left / ratioWidth);
                    int top = (int) (rect.top / ratioHeight);
                    int right = (int) (rect.right / ratioWidth);
                    int bottom = (int) (rect.bottom / ratioHeight);
                    previewRecogRect.set(left, top, right, bottom);
                }
            }
        } else {
            // An empty rect is what getRecogRect returns until both inputs are known.
            previewRecogRect.setEmpty();
        }
    }

    /**
     * 当 camera 预览大小确定后回调当前的方法
     * 在父类处理的基础上添加了 previewWidth,previewHeight,previewRecogRect 的计算
     *
     * @param previewSize Camera预览图像大小，宽一般是大于高的
     * @param displayXY   当前手机屏幕大小
     * @param orientation 当前屏幕方向 (Configuration.orientation)
     */
    @Override
    protected void adjustPreviewView(Size previewSize, Point displayXY, int orientation) {
        super.adjustPreviewView(previewSize, displayXY, orientation);
        // The preview size is stored before the recompute, because resetPreviewRecogRect reads
        // these fields.
        previewWidth = previewSize.getWidth();
        previewHeight = previewSize.getHeight();

        resetPreviewRecogRect();
    }

    /**
     * 开始识别时回调当前的方法，停止预览，通知进度框开始进行旋转，并显示
     */
    @Override
    protected void showRecogProgrss() {
        super.showRecogProgrss();
        // The listener is turned off so the capture face cannot flip while recognition is running.
        // The camera is stopped last.
        mOrientationListener.disable();
        cwOcrMaskView.setRecogRectBorderContinue(true);
        cwOcrMaskView.stopProgress();
        cwOcrMaskView.startCircleProgress();
        cwCameraView.stop();
    }

    /**
     * 重写父类方法，停止识别进度和预览框刷新
     */
    @Override
    protected void disMissRecogProgress() {
        super.disMissRecogProgress();
        // Both the circular and the scanning animations stop.
        cwOcrMaskView.stopCircleProgress();
        cwOcrMaskView.stopProgress();
    }

    /**
     * 当采集识别失败，重新回到 camera 预览时回调当前方法，摄像头重启，进入预览框刷新
     */
    @Override
    protected void onRecogFail() {
        super.onRecogFail();
        cwOcrMaskView.stopCircleProgress();
        cwOcrMaskView.startProgress();
        // This undoes showRecogProgrss in reverse: the circular progress gives way to scanning,
        // and the frame border is reset.
        cwOcrMaskView.setRecogRectBorderContinue(false);
        // Orientation changes count again, as onResume lets them, now that recognition is over.
        if (isAutoRotate && mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }

        // The reset uses the configured card type from Builder, not the mask's current flag.
        resetCardCapture(Builder.getCwOcrConfig().getCardType());// 采集失败时需要调用
        // The camera restarts only after the capture state has been reset.
        cwCameraView.start();
    }

    /**
     * 返回需识别的区域 (以整个预览区域为基准)
     *
     * @return 需识别的区域
     */
    @Override
    protected Rect getRecogRect() {
        // The field itself is returned, so later recomputation changes what any holder of this
        // reference sees.
        return previewRecogRect;
    }

    /**
     * 是否需要将图像旋转90度：竖屏且不是横屏采集时需要
     *
     * @return true 需要旋转90度
     */
    @Override
    protected boolean isNeedRotate90() {
        // Returns true only for portrait capture on a portrait screen.
        return !cwOcrMaskView.isLand() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first; the cancel callback fires only when one is configured.
        super.onBackPressed();
        /* 设置了卡证采集回调时，通知取消采集 */
        if (Builder.getCwOcrConfig().getCardCaptureCallback() != null) {
            Builder.getCwOcrConfig().getCardCaptureCallback().onCaptureCancel();
        }
    }
}
