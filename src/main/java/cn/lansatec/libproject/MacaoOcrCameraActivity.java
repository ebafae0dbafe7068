/*
 * Runs a full-screen camera scan for a Macao identity card. Preview frames go into a queue, and a
 * background worker takes them one at a time and detects the card. Once the card's score clears
 * the configured capture score and its box lies inside the mapped on-screen guide region, the
 * worker recognises it and passes the result to the configured callback. The worker and the main
 * thread share the capture flags, the preview size and the guide rectangles; the worker reaches
 * the UI only through messages to the main handler, which closes or reopens the camera and swaps
 * the progress animations. The worker starts only after SDK initialisation succeeds, and an
 * interrupt on destroy stops it, after which it releases both SDKs itself.
 */
package cn.lansatec.libproject;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.lansatec.libproject.base.CwBaseActivity;
import cn.lansatec.libproject.callback.NoDoubleClickListener;
import cn.lansatec.libproject.camera.CwCameraView;
import cn.lansatec.libproject.sdk.FaceClipSdk;
import cn.lansatec.libproject.view.OcrMaskView;
import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.macao.MacaoCaptureInfo;
import cn.lansatec.sdk.entity.macao.MacaoIdcardInfo;
import cn.lansatec.sdk.sdk.macao.MacaoIdcardSdk;
import cn.lansatec.util.ImgUtil;
import cn.lansatec.util.LoggerUtil;
import cn.lansatec.util.PermissionUtil;
import cn.lansatec.util.ThreadManager;

import java.util.concurrent.PriorityBlockingQueue;

public class MacaoOcrCameraActivity extends CwBaseActivity {
    private static final float DEFAULT_THRESH_REGION = 0.99f;//区域阈值
    private static final int MAX_QUEUE_MID = 3;
    private static final int MESSAGE_START_RECOG = 0;//开始识别
    private static final int MESSAGE_RECOG_ERROR = 1;//识别失败
    private static final int MESSAGE_RECOG_SUCCESS = 2;//识别成功
    /**
     * Guide region in view coordinates, as last reported by the mask view.
     */
    private final Rect recogRect = new Rect();
    /**
     * The guide region mapped into preview-frame coordinates and enlarged by 1.2; it stays empty
     * until both the guide region and a preview size are known.
     */
    private final Rect previewRecogRect = new Rect();
    private CwCameraView cwCameraView;
    private OcrMaskView ocrMaskView;
    private FaceClipSdk faceClipSdk;
    private MacaoIdcardSdk macaoIdcardSdk;
    private int previewWidth, previewHeight;//预览数据宽高
    /**
     * pushFrame lets the worker process frames while capture is on; isSetResult stops frame
     * processing for good once a result has been delivered. Both are written on the main thread
     * and read by the worker, hence volatile.
     */
    private volatile boolean pushFrame, isSetResult;
    /**
     * Carries out on the main thread the UI steps the worker asks for; returning false leaves the
     * message unconsumed.
     */
    private final MainHandler mainHandler = new MainHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MESSAGE_START_RECOG:
                    // Closing the camera and stopping capture keeps new frames out while the
                    // slower recognition runs.
                    closeCamera();
                    stopCapture();
                    ocrMaskView.stopProgress();
                    ocrMaskView.startCircleProgress();
                    break;
                case MESSAGE_RECOG_ERROR:
                    ocrMaskView.stopCircleProgress();
                    ocrMaskView.startProgress();
                    // Reverses the start-of-recognition step so scanning resumes with fresh
                    // frames.
                    openCamera();
                    startCapture();
                    break;
                case MESSAGE_RECOG_SUCCESS:
                    // Set before finish so the worker discards any frames still queued instead of
                    // processing them.
                    isSetResult = true;
                    ocrMaskView.stopCircleProgress();
                    finish();
                    break;
            }
            return false;
        }
    });
    private final CwCameraView.Callback cameraCallback = new CwCameraView.Callback() {
        @Override
        public void onCameraOpened(CwCameraView cameraView) {
            super.onCameraOpened(cameraView);
            // Capture follows the camera state, so frames are processed only while the camera is
            // open.
            startCapture();
        }

        @Override
        public void onCameraClosed(CwCameraView cameraView) {
            super.onCameraClosed(cameraView);
            stopCapture();
        }

        @Override
        public void onPreviewFrame(CwCameraView cwCameraView, byte[] data, int width, int height, int format, int angle, int mirror) {
            super.onPreviewFrame(cwCameraView, data, width, height, format, angle, mirror);
            // The frame size is recorded for resetPreviewRecogRect, which cannot map the guide
            // region until it is non-zero.
            previewWidth = width;
            previewHeight = height;
            // Every frame is queued, even while capture is off; the worker then drains it.
            pushDetectFrame(data, width, height, 4);
        }
    };
    private int cardType;// 证件类型。0：证照正面，1：证照反面
    //待检测帧队列
    private final PriorityBlockingQueue<FaceDetectFrame> mFrameQueue = new PriorityBlockingQueue<>();
    private final Thread pushFrameThread = new Thread() {
        @Override
        public void run() {
            super.run();
            // Ends on the interrupt from releaseSdk, or on a destroyed screen when the worker only
            // starts after that interrupt.
            while (!isInterrupted() && !MacaoOcrCameraActivity.this.isDestroyed()) {
                if (pushFrame && !isSetResult) {
                    try {
                        //从队列取出数据进行检测
                        FaceDetectFrame frame = mFrameQueue.take();
                        mFrameQueue.clear();//清理队列里所有缓存数据
                        byte[] data = frame.getData();
                        int w = frame.getWidth();
                        int h = frame.getHeight();
                        MacaoCaptureInfo info = macaoIdcardSdk.detectMacaoIdcard(data, w, h, frame.getFormat(), cardType, DEFAULT_THRESH_REGION);
                        if (info.getResult() == 0) {
                            Log.e("####", "run: 抓拍分数:" + info.getScore());
                            // Compares the raw bit patterns of the two floats; for non-negative
                            // values this orders the same as comparing the numbers, e.g. a score
                            // of 0.9 against a required 0.8 passes.
                            if (Float.floatToIntBits(info.getScore()) >= Float.floatToIntBits(Builder.getCwOcrConfig().getCaptureScorce())) {
                                // The guide rectangle may still be empty if the mask reported its
                                // region before the first preview frame supplied a size.
                                if (previewRecogRect.isEmpty()) {
                                    resetPreviewRecogRect();
                                }
                                // The detected card box must lie wholly inside the enlarged guide
                                // region; otherwise the frame is ignored and the next one is
                                // taken.
                                if (previewRecogRect.contains(info.getRect())) {
                                    if (Builder.getCwOcrConfig().isOnlineRecog() && Builder.getCwOcrConfig().getMacaoIdCardOcrResultCallback() != null) {
                                        // Online, the capture is the result: the worker ends here.
                                        Builder.getCwOcrConfig().getMacaoIdCardOcrResultCallback().onRecog(null, info);
                                        mainHandler.sendEmptyMessage(MESSAGE_RECOG_SUCCESS);
                                        break;
                                    }
                                    mainHandler.sendEmptyMessage(MESSAGE_START_RECOG);
                                    // Recognition works on the capture info from detection, not on
                                    // the raw frame.
                                    MacaoIdcardInfo idcardInfo = macaoIdcardSdk.recogMacaoIdcard(info);
                                    if (idcardInfo.getResult() != 0) {
                                        mainHandler.sendEmptyMessage(MESSAGE_RECOG_ERROR);
                                        // The loop resumes, but frames are processed again only
                                        // once the error message has restarted capture.
                                        continue;
                                    }
                                    // The front side (cardType 0) also gets a face crop: the BGR
                                    // capture becomes a bitmap, and the first clipped face is
                                    // JPEG-encoded at quality 90 and attached to the result. If no
                                    // face is found, the attempt counts as failed.
                                    if (cardType == 0) {
                                        Bitmap bitmap = ImgUtil.bgrToBitmap(info.getData(), info.getWidth(), info.getHeight());
                                        Bitmap[] bitmaps = faceClipSdk.cwClipFace(bitmap, 1, 1.5f, 1.5f);
                                        if (bitmaps == null || bitmaps[0] == null) {
                                            mainHandler.sendEmptyMessage(MESSAGE_RECOG_ERROR);
                                            continue;
                                        }
                                        idcardInfo.setFaceJpgData(ImgUtil.bitmapToByte(bitmaps[0], Bitmap.CompressFormat.JPEG, 90));
                                    }
                                    if (Builder.getCwOcrConfig().getMacaoIdCardOcrResultCallback() != null) {
                                        Builder.getCwOcrConfig().getMacaoIdCardOcrResultCallback().onRecog(idcardInfo, info);
                                    }
                                    // The loop keeps running after this message and stops
                                    // processing frames once the main thread sets isSetResult.
                                    mainHandler.sendEmptyMessage(MESSAGE_RECOG_SUCCESS);//识别成功
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                } else {
                    // While capture is off or a result is set, queued frames are discarded rather
                    // than left to be processed later.
                    mFrameQueue.clear();
                }
            }
            // The SDKs are released on the worker itself, after its last SDK call, so no detection
            // is still running when they are freed.
            macaoIdcardSdk.cwRelease();
            faceClipSdk.cwRelease();
        }
    };

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏，设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cw_macao_idcard_ocr);
        initView();
        initSdk();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera and scan animation follow the visible lifetime: opened here, closed in onPause.
        openCamera();
        ocrMaskView.startProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
        ocrMaskView.stopProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseSdk();
    }

    @Override
    public void onBackPressed() {
        // super finishes the screen; the callback then reports the cancellation.
        super.onBackPressed();
        if (Builder.getCwOcrConfig().getMacaoIdCardOcrResultCallback() != null) {
            Builder.getCwOcrConfig().getMacaoIdCardOcrResultCallback().onUserCancel();
        }
    }

    private void initView() {
        findViewById(R.id.cw_macao_ocr_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });
        cwCameraView = findViewById(R.id.cw_ocr_preview);
        ocrMaskView = findViewById(R.id.cw_ocr_maskview);
        ocrMaskView.setFlag(Builder.getCwOcrConfig().getCardType(), true);
        // Config card type 4 selects the front side (0); any other value selects the back side
        // (1).
        cardType = Builder.getCwOcrConfig().getCardType() == 4 ? 0 : 1;
        ocrMaskView.setChangeRecogRectListener(new OcrMaskView.OnChangeRecogRectListener() {
            @Override
            public void onChange(Rect rect) {
                // The mask reports its guide region in view coordinates; it is stored and at once
                // re-mapped into frame coordinates.
                recogRect.set(rect);
                resetPreviewRecogRect();
            }
        });
    }

    /**
     * Maps the view-space guide region into frame coordinates, treating the view as a quarter turn
     * from the frame: view width scales against frame height, then x and y swap with x mirrored.
     * E.g. frame 1280x720, view 1080x1920, guide (150,300,930,1500): both ratios are 1.5, scaled
     * (100,200,620,1000), rotated (200,100,1000,620), enlarged (120,48,1080,672).
     */
    private void resetPreviewRecogRect() {
        // Until the guide region and a preview size are both known there is nothing to map, so the
        // rectangle is cleared and the worker retries later.
        if (recogRect.isEmpty() || previewWidth == 0 || previewHeight == 0) {
            previewRecogRect.setEmpty();
            return;
        }
        int frameWidth, frameHeight;
        if (ocrMaskView.isLand()) {
            frameWidth = previewWidth;
            frameHeight = previewHeight;
        } else {
            // 非横屏时保留原有识别区域
            return;
        }
        Rect recogRect = new Rect(this.recogRect);
        float ratioWidth = cwCameraView.getWidth() * 1.0f / frameHeight;
        float ratioHeight = cwCameraView.getHeight() * 1.0f / frameWidth;
        int left = (int) (recogRect.left / ratioWidth);
        int top = (int) (recogRect.top / ratioHeight);
        int right = (int) (recogRect.right / ratioWidth);
        int bottom = (int) (recogRect.bottom / ratioHeight);
        previewRecogRect.set(top, frameHeight - right, bottom, frameHeight - left);
        scaleRect(previewRecogRect, 1.2f, 1.2f);
    }

    /**
     * Grows or shrinks the rectangle about its centre, truncating to whole pixels: a width of 800
     * at 1.2 becomes 960, and the left edge moves 80 to the left.
     */
    private void scaleRect(Rect rect, float wScale, float hScale) {
        int w = (int) (rect.width() * wScale);
        int h = (int) (rect.height() * hScale);
        int left = (int) (rect.left - (w - rect.width()) * 0.5f);
        int top = (int) (rect.top - (h - rect.height()) * 0.5f);
        rect.set(left, top, left + w, top + h);
    }

    /**
     * The SDK objects are created on the main thread, but their licence initialisation runs on a
     * pooled thread. Only the card SDK's result decides the outcome: success starts the worker,
     * and failure reports -6 through onFail and closes the screen.
     */
    private void initSdk() {
        macaoIdcardSdk = new MacaoIdcardSdk();
        faceClipSdk = new FaceClipSdk();
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                boolean result = macaoIdcardSdk.cwInit(getContext(), Builder.getCwOcrConfig().getLicence());
                faceClipSdk.cwInit(getContext(), Builder.getCwOcrConfig().getLicence());
                if (result) {
                    pushFrameThread.start();
                } else {
                    if (Builder.getCwOcrConfig().getMacaoIdCardOcrResultCallback() != null) {
                        Builder.getCwOcrConfig().getMacaoIdCardOcrResultCallback().onFail(-6);
                    }
                    finish();
                }
            }
        });
    }

    private void releaseSdk() {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // The interrupt wakes the worker from take or ends its loop; the worker then
                // releases the SDKs itself.
                pushFrameThread.interrupt();
            }
        });
    }

    private void openCamera() {
        // Without camera permission nothing is opened, so no frames reach the queue.
        if (PermissionUtil.checkPremissions(getContext(), Manifest.permission.CAMERA)) {
            LoggerUtil.d("CwBaseOcrFragment.openCamera：打开相机");
            // The callback is registered before start so the opened event and the frames reach
            // this screen.
            cwCameraView.addCallback(cameraCallback);
            cwCameraView.start();
            // Triggers a focus 1.5 seconds after start, through the main handler.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cwCameraView.focus();
                }
            }, 1500);
        }
    }

    private void closeCamera() {
        if (PermissionUtil.checkPremissions(getContext(), Manifest.permission.CAMERA)) {
            LoggerUtil.d("CwBaseOcrFragment.closeCamera：关闭相机");
            // The callback is removed before stopping, so no more frames from this camera session
            // are queued.
            cwCameraView.removeCallback(cameraCallback);
            cwCameraView.stop();
        }
    }

    /**
     * 关闭抓拍
     */
    private void stopCapture() {
        pushFrame = false;
    }

    /**
     * 开启抓拍
     */
    private void startCapture() {
        pushFrame = true;
    }

    /**
     * 将帧数据加到待检测队列
     *
     * @param data   数据
     * @param w      宽
     * @param h      高
     * @param format 格式
     */
    private void pushDetectFrame(byte[] data, int w, int h, int format) {
        if (mFrameQueue == null || data == null) {
            return;
        }
        FaceDetectFrame frame = new FaceDetectFrame(data, data.length, w, h, 0, format, 0, 0, 0, 1);
        mFrameQueue.add(frame);
    }
}
