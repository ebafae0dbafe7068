/*
 * Base fragment for card OCR screens that ties a camera view to an OCR presenter. onCreateView
 * works out ID-card and auto-rotate mode from the config and starts SDK init on a background
 * thread; if init fails, a message is posted that finishes the activity. onResume opens the
 * camera, and the camera callback adjusts the preview on a resolution change, starts capture and
 * forwards each frame cropped to the subclass's recognition rect. The presenter reports back
 * through onCardCapture, onIdCardRecog and onBankCardRecog, which turn BGR card data into JPEG
 * bytes, optionally save a file, call the configured result callback and finish the activity.
 * Progress and failure UI are routed through mainHandler messages to overridable hooks. mConfig
 * and mPresenter must be set before onCreateView.
 */
package cn.lansatec.libproject.ocr;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.MainHandler;
import cn.lansatec.libproject.base.CwBaseFragment;
import cn.lansatec.libproject.camera.CwCameraView;
import cn.lansatec.libproject.camera.Size;
import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.sdk.entity.ocr.BankCardInfo;
import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.sdk.entity.ocr.IdCardInfo;
import cn.lansatec.util.ImgUtil;
import cn.lansatec.util.LoggerUtil;
import cn.lansatec.util.PermissionUtil;
import cn.lansatec.util.ThreadManager;
import cn.lansatec.util.UiUtil;
import cn.lansatec.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;

/**
 * <pre>
 * Description：Base class of OCR
 * </pre>
 */
public abstract class CwBaseOcrFragment extends CwBaseFragment implements CwOcrContract.View {

    /**
     * Codes handled by mainHandler itself; any other code is passed to dispatchHandleMessage, so
     * subclasses should use different values.
     */
    private static final int MESSAGE_INIT_FAIL = 1003;
    private static final int MESSAGE_RECOG_FAIL = 1002;
    private static final int MESSAGE_DISMISS_RECOG_PROGRESS = 1001;
    private static final int MESSAGE_SHOW_RECOG_PROGRESS = 1000;


    protected CwOcrContract.Presenter mPresenter;
    protected CwCameraView cwCameraView;
    protected CwOcrConfig mConfig;
    protected boolean isIdCardOcr;
    protected boolean isAutoRotate;
    /**
     * Starts at 0x0 so the first opened camera, unless it reports 0x0, counts as a change and
     * triggers adjustPreviewView.
     */
    private Size size = new Size(0, 0);
    /**
     * Returning false from a Handler.Callback lets the Handler's own handleMessage also run, per
     * the Android Handler contract.
     */
    protected MainHandler mainHandler = new MainHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SHOW_RECOG_PROGRESS:
                    showRecogProgrss();
                    break;
                case MESSAGE_DISMISS_RECOG_PROGRESS:
                    disMissRecogProgress();
                    break;
                case MESSAGE_RECOG_FAIL:
                    onRecogFail();
                    break;
                case MESSAGE_INIT_FAIL:
                    onInitFail();
                    break;
                default:
                    return dispatchHandleMessage(msg);
            }
            return false;
        }
    });
    /**
     * Registered in openCamera and removed in closeCamera, so it only receives events between
     * resume and pause.
     */
    protected CwCameraView.Callback cameraCallback = new CwCameraView.Callback() {
        @Override
        public void onCameraOpened(CwCameraView cameraView) {
            super.onCameraOpened(cameraView);
            Size supportSize = cameraView.getResolutionSize();
            // The preview is only re-laid out when the reported resolution differs from the last
            // one seen.
            if (!size.equals(supportSize)) {
                size = supportSize;
                int orientation = getResources().getConfiguration().orientation;
                adjustPreviewView(size, UiUtil.getScreenSize(getContext()), orientation);
            }
            // Capture starts on every camera open and is paired with stopCapture on close.
            mPresenter.startCapture();
        }

        @Override
        public void onCameraClosed(CwCameraView cameraView) {
            super.onCameraClosed(cameraView);
            mPresenter.stopCapture();
        }

        @Override
        public void onPreviewFrame(CwCameraView cameraView, byte[] data,
                                   int width, int height, int format,
                                   int angle, int mirror) {
            super.onPreviewFrame(cameraView, data, width, height, format, angle, mirror);
            Rect rect = getRecogRect();
            // An empty rect, for example before the subclass has measured its frame, drops the
            // frame; the rotation flag is refreshed on every frame so it follows the subclass's
            // current state.
            if (!rect.isEmpty()) {
                mPresenter.setNeedRotate90(isNeedRotate90());
                mPresenter.pushDetectFrame(data, width, height, format,
                        rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    };

    /**
     * 初始化失败的回调
     */
    private void onInitFail() {
        // Runs on the main thread through MESSAGE_INIT_FAIL; the failure is reported through the
        // global Builder config, not mConfig.
        LoggerUtil.e("CwBaseOcrFragment.onCreateView SDK初始化失败");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        if (Builder.getCwOcrConfig().getCardCaptureCallback() != null) {
            Builder.getCwOcrConfig().getCardCaptureCallback().onCaptureFail(-701);
        }
    }

    /**
     * 需要旋转90度
     *
     * @return the boolean
     */
    protected abstract boolean isNeedRotate90();

    /**
     * 返回框的位置
     *
     * @return the rect
     */
    protected abstract Rect getRecogRect();

    /**
     * 设置OCR配置
     *
     * @param config the config
     */
    @Override
    public void setOcrConfig(CwOcrConfig config) {
        this.mConfig = Util.checkNotNull(config);
    }

    /**
     * 设置控制器
     *
     * @param presenter the presenter
     */
    @Override
    public void setPresenter(CwOcrContract.Presenter presenter) {
        this.mPresenter = Util.checkNotNull(presenter);
    }

    /**
     * 相机分辨率变化时调整预览界面
     *
     * @param cameraSize  the camera size
     * @param screenSize  the screen size
     * @param orientation the orientation
     */
    protected void adjustPreviewView(Size cameraSize, Point screenSize, int orientation) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Card types 0 and 1 are ID cards; auto-rotate is only possible for other types, e.g. type
        // 2 with auto-rotate on gives true, and type 0 always gives false.
        isIdCardOcr = mConfig.getCardType() == 0
                || mConfig.getCardType() == 1;
        isAutoRotate = !isIdCardOcr && mConfig.isAutoRotate();

        // SDK init runs off the main thread; only its failure is posted back to the UI.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                if (!mPresenter.initSdk()) {
                    mainHandler.sendEmptyMessage(MESSAGE_INIT_FAIL);
                }
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera follows the fragment's visible lifetime: it opens here and closes in onPause.
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
        // Clears pending messages, including the delayed focus and delayed recognition-fail
        // messages, so none fire after pause.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Release also runs off the main thread, pairing with the background init in
                // onCreateView.
                mPresenter.releaseSdk();
            }
        });
    }

    /**
     * 打开相机
     */
    protected final void openCamera() {
        // Without camera permission both open and close do nothing, silently.
        if (PermissionUtil.checkPremissions(getContext(), "android.permission.CAMERA")) {
            LoggerUtil.d("CwBaseOcrFragment.openCamera：打开相机");
            // The callback is added before start so that it is already registered when the camera
            // opens.
            cwCameraView.addCallback(cameraCallback);
            cwCameraView.start();
            // One autofocus 1500 ms after start; onPause removes it if still pending.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cwCameraView.focus();
                }
            }, 1500);
        }
    }

    /**
     * 关闭相机
     */
    protected final void closeCamera() {
        if (PermissionUtil.checkPremissions(getContext(), "android.permission.CAMERA")) {
            LoggerUtil.d("CwBaseOcrFragment.closeCamera：关闭相机");
            cwCameraView.removeCallback(cameraCallback);
            cwCameraView.stop();
        }
    }

    /**
     * 重置证件采集类型
     *
     * @param type 证件类型 0、1 为身份证，其他为别的证件
     */
    protected final void resetCardCapture(int type) {
        // Does nothing once the fragment is detached; isAutoRotate is not recomputed for the new
        // type.
        if (getActivity() == null) {
            return;
        }
        isIdCardOcr = type == 0 || type == 1;
        // Capture is stopped while the config and presenter switch type, then restarted.
        mPresenter.stopCapture();
        mConfig.cardType(type);
        mPresenter.resetCardCapture(type);
        mPresenter.startCapture();
    }

    /**
     * 证件采集结果回调
     *
     * @param output the output
     */
    @Override
    public boolean onCardCapture(CardInfo output) {
        // Returns false for null output or a detached fragment; otherwise true, even in offline
        // mode where nothing else happens here.
        if (output == null) {
            return false;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        if (mConfig.isOnlineRecog()) {
            // In online mode the BGR card data is turned into a bitmap, and JPEG bytes are
            // attached to the output before any callback sees it.
            Bitmap cardBitmap = ImgUtil.byteArrayBGRToBitmap(output.getCardData(), output
                    .getCardWidth(), output.getCardHeight());
            byte[] jpgData = bitmapToBinary(cardBitmap);
            output.setJpgData(jpgData);
            String cpImgPath = "";
            if (mConfig.getCardCaptureCallback() != null) {
                // The file is only saved when a capture callback exists, named by card type, e.g.
                // type 3 gives CardCapture_3.jpg.
                cpImgPath = saveOutImage(cardBitmap, String.format(Locale.CHINA, "CardCapture_%d.jpg", output
                        .getCardType()));
                mConfig.getCardCaptureCallback().onCardCaptureCallback(output, cpImgPath);
            }
            activity.finish();
        }
        return true;
    }

    /**
     * 开始进行在线卡片识别
     */
    @Override
    public void onRecogBegin() {
        mainHandler.sendEmptyMessage(MESSAGE_SHOW_RECOG_PROGRESS);
    }

    /**
     * 身份证识别结果
     *
     * @param output the output
     * @return true 已处理识别结果并结束界面
     */
    @Override
    public boolean onIdCardRecog(CardInfo cardInfo, IdCardInfo output) {
        // A null result shows the fail hook after one second; this check comes before the activity
        // check, unlike the bank card path.
        if (output == null) {
            Message msg = mainHandler.obtainMessage(MESSAGE_RECOG_FAIL);
            mainHandler.sendMessageDelayed(msg, 1000);
            return false;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        String cpImgPath = "";
        Bitmap bitmap = null;
        // Without card data no JPEG is attached and the path stays empty; the bitmap is recycled
        // only after both the encode and the save have used it.
        if (cardInfo.getCardData() != null) {
            bitmap = ImgUtil.byteArrayBGRToBitmap(cardInfo.getCardData(), cardInfo.getCardWidth(),
                    cardInfo.getCardHeight());
            byte[] jpgData = bitmapToBinary(bitmap);
            output.setJpgData(jpgData);
            cpImgPath = saveOutImage(bitmap, "IdCard.jpg");
            bitmap.recycle();
        }
        if (mConfig.getIdCardOcrResultCallback() != null) {
            mConfig.getIdCardOcrResultCallback().onIDCardOcrDetFinished(output, cpImgPath);
        }

        // The progress dismissal is posted to the handler, and the activity finishes right after.
        mainHandler.sendEmptyMessage(MESSAGE_DISMISS_RECOG_PROGRESS);
        activity.finish();
        return true;
    }

    /**
     * 银行卡识别结果
     *
     * @param output the output
     * @return true 已处理识别结果并结束界面，false 识别失败或界面已不存在
     */
    @Override
    public boolean onBankCardRecog(CardInfo cardInfo, BankCardInfo output) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // Rejected when the result is null, the number is empty, or it is the literal string
        // unknown; all three get the delayed fail hook.
        if (output == null || TextUtils.isEmpty(output.getCardNumber()) || "unknown".equals(output
                .getCardNumber())) {
            Message msg = mainHandler.obtainMessage(MESSAGE_RECOG_FAIL);
            mainHandler.sendMessageDelayed(msg, 1000);
            return false;
        }
        String cpImgPath = "";
        Bitmap bitmap = null;
        if (cardInfo.getCardData() != null) {
            bitmap = ImgUtil.byteArrayBGRToBitmap(cardInfo.getCardData(), cardInfo.getCardWidth(),
                    cardInfo.getCardHeight());
            byte[] jpegData = bitmapToBinary(bitmap);
            output.setJpgData(jpegData);
            cpImgPath = saveOutImage(bitmap, "BankCard.jpg");
            bitmap.recycle();
        }
        if (mConfig.getBankOcrResultCallback() != null) {
            mConfig.getBankOcrResultCallback().onBankOcrDetFinished(output, cpImgPath);
        }

        mainHandler.sendEmptyMessage(MESSAGE_DISMISS_RECOG_PROGRESS);
        activity.finish();
        return true;
    }

    //显示识别进度条
    protected void showRecogProgrss() {

    }

    /**
     * 关闭识别进度条
     */
    protected void disMissRecogProgress() {

    }

    /**
     * 识别失败回调函数
     */
    protected void onRecogFail() {

    }

    /**
     * 给子类实现分发message
     */
    protected boolean dispatchHandleMessage(Message msg) {

        // By default unknown messages are left unhandled.
        return false;
    }

    /**
     * 保存识别图片
     *
     * @param output   the output
     * @param fileName the file name
     * @return the string
     */
    private String saveOutImage(Bitmap output, String fileName) {
        String cpImgPath = "";
        // Returns an empty path, writing nothing, when no save directory is configured or it
        // cannot be created; otherwise dir out with IdCard.jpg gives out/IdCard.jpg.
        if (TextUtils.isEmpty(mConfig.getSaveRecogImage())) {
            return cpImgPath;
        }
        File file = new File(mConfig.getSaveRecogImage());
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return cpImgPath;
            }
        }
        cpImgPath = mConfig.getSaveRecogImage() + File.separator + fileName;
        // The saved file uses quality 100, independent of the compressed bytes produced by
        // bitmapToBinary.
        ImgUtil.saveJPGE_After(output, cpImgPath, 100);
        return cpImgPath;
    }

    // 压缩为JPEG，超过512KB时逐步降低质量
    private byte[] bitmapToBinary(Bitmap cardBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts at quality 60 and drops 15 per pass (45, 30, 15, ...) while the size in whole KB
        // exceeds 512.
        int quality = 60;
        cardBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] jpgData = baos.toByteArray();
        // Integer division means 524,287 bytes (511 KB) or exactly 524,288 (512 KB) pass, while
        // 525,312 bytes (513 KB) forces another pass.
        while ((jpgData.length / 1024) > 512) {
            // The stream is reset so each pass measures only the new encoding.
            baos.reset();
            quality -= 15;
            cardBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            jpgData = baos.toByteArray();
        }
        return jpgData;
    }
}
