/*
 * Runs card capture and recognition over camera frames. While capture is on, pushDetectFrame wraps
 * each frame and stores it in a single slot, and a background thread started by initSdk polls that
 * slot and works only on the newest frame. Each frame may be rotated, is passed to a detector, and
 * then either goes to the view as a capture (online mode) or is recognised on the device by the ID
 * card or bank card SDK, with the result sent to the view. The flags _bDlgShowing and mIsEnding
 * are shared between the worker and the calling thread; they pause frame work while a result is
 * pending or after the view accepts one, and resetCardCapture clears them. releaseSdk stops the
 * worker before it frees the SDKs.
 */
package cn.lansatec.libproject.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.text.TextUtils;

import lansatec.ocr.struct.CwRetBankcard;
import lansatec.ocr.struct.CwRetBase;
import lansatec.ocr.struct.CwRetIdcard;

import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.libproject.ocr.sdkuse.impl.WorkBankCard;
import cn.lansatec.libproject.ocr.sdkuse.impl.WorkCardFront;
import cn.lansatec.libproject.ocr.sdkuse.impl.WorkIdCard;
import cn.lansatec.libproject.ocr.sdkuse.sdk.CardFrontData;
import cn.lansatec.libproject.ocr.sdkuse.sdk.IDetectBase;
import cn.lansatec.libproject.ocr.sdkuse.sdk.IDetectInterface;
import cn.lansatec.libproject.ocr.sdkuse.sdk.IRecogBase;
import cn.lansatec.libproject.ocr.sdkuse.sdk.IRecogInterface;
import cn.lansatec.sdk.callback.CwNativeErrorCallback;
import cn.lansatec.sdk.entity.ocr.BankCardInfo;
import cn.lansatec.sdk.entity.ocr.CardCaptureFrame;
import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.sdk.entity.ocr.IdCardInfo;
import cn.lansatec.sdk.sdk.ocr.BankCardSDK;
import cn.lansatec.sdk.sdk.ocr.CardCaptureSdk;
import cn.lansatec.sdk.sdk.ocr.IdCardSDK;
import cn.lansatec.util.FpsUtil;
import cn.lansatec.util.ImgUtil;
import cn.lansatec.util.LoggerUtil;
import cn.lansatec.util.Logs;
import cn.lansatec.util.Util;

import java.io.File;
import java.util.Locale;

public class CwOcrPresenter implements CwOcrContract.Presenter, CwNativeErrorCallback {

    private Context mContext;
    private CwOcrConfig mConfig;
    private CwOcrContract.View mView;

    /**
     * Set by initSdk: true when the config asks for online recognition or when the capture SDK
     * fails to initialise. In that mode no OCR SDK is created, and processOnFrame hands each
     * detected card to the view.
     */
    private boolean mIsOnLine = false;

    private CardCaptureSdk cardCaptureSdk;
    private IdCardSDK idcardSDK;
    private BankCardSDK bankcardSDK;

    //是否需要将图像旋转90度
    private volatile boolean isNeedRotate90;
    /**
     * 是否将传入的图像帧添加到待确定队列中，该方法在startCapture与stopCapture之间的才是有效的；
     */
    private volatile boolean pushFrame;

    /**
     * Each argument goes through Util.checkNotNull. The view then receives the config and this
     * presenter, so it can push frames and start capture.
     */
    public CwOcrPresenter(Context context,
                          CwOcrConfig config, CwOcrContract.View view) {
        this.mContext = Util.checkNotNull(context);
        this.mConfig = Util.checkNotNull(config);
        this.mView = Util.checkNotNull(view);

        mView.setOcrConfig(mConfig);
        mView.setPresenter(this);
    }

    /**
     * The worker starts before any SDK exists, but it only finds work after pushDetectFrame has
     * stored a frame, and that needs startCapture first.
     */
    @Override
    public boolean initSdk() {
        //启动检测线程

        startThread();

        LoggerUtil.d("============================================================================");
        // 初始化采集SDK
        boolean ret;
        cardCaptureSdk = new CardCaptureSdk();
        cardCaptureSdk.cwSetErrorCallback(this);
        ret = cardCaptureSdk.cwInit(mContext, mConfig.getLicence());
        // For example, if cwInit returns false, the mode becomes online even when the config asks
        // for offline. No OCR SDK is then built, ret stays false, and initSdk returns false.
        if (mConfig.isOnlineRecog() || !ret) {
            mIsOnLine = true;
        } else {
            mIsOnLine = false;
        }

        if (!mIsOnLine) {
            int cardType = mConfig.getCardType();
            // Card types 0 and 1 use the ID card SDK; every other value, including 2 and 3, uses
            // the bank card SDK. In offline mode the returned value is the OCR SDK's init result,
            // not the capture SDK's.
            if (cardType == 1 || cardType == 0) {
                // 初始化OCR SDK
                idcardSDK = new IdCardSDK();
                idcardSDK.cwSetErrorCallback(this);
                ret = idcardSDK.cwInit(mContext, mConfig.getLicence());
                LoggerUtil.d("CwOcrPresenter.initSdk：身份证OCR SDK版本号：" + idcardSDK.cwGetVersion());
            } else {
                // 初始化银行卡识别SDK
                bankcardSDK = new BankCardSDK();
                bankcardSDK.cwSetErrorCallback(this);
                ret = bankcardSDK.cwInit(mContext, mConfig.getLicence());
                LoggerUtil.d("CwOcrPresenter.initSdk：银行卡OCR SDK版本号：" + bankcardSDK.cwGetVersion());
            }
        }

        return ret;
    }

    @Override
    public void releaseSdk() {

        // Set before stopThread so the worker leaves its loop at the next check; stopThread waits
        // for the worker to end, so no frame is in work when the SDKs are released below.
        mIsDestroyed = true;
        stopThread();

        if (cardCaptureSdk != null) {
            cardCaptureSdk.cwRelease();
            cardCaptureSdk = null;
        }

        if (idcardSDK != null) {
            idcardSDK.cwRelease();
            idcardSDK = null;
        }

        if (bankcardSDK != null) {
            bankcardSDK.cwRelease();
            bankcardSDK = null;
        }

        // After this, methods that read mConfig or mView, such as resetCardCapture or
        // pushDetectFrame while capturing, cannot be used.
        mContext = null;
        mConfig = null;
        mView = null;
    }

    @Override
    public void setNeedRotate90(boolean needRotate90) {
        this.isNeedRotate90 = needRotate90;
    }

    @Override
    public void startCapture() {
        this.pushFrame = true;
    }

    @Override
    public void resetCardCapture(int cardType) {
        // Clearing both pause flags lets the worker process frames again. The detector and
        // recogniser built from the first frame's card type are kept; they are not rebuilt for the
        // new type.
        mConfig.cardType(cardType);
        _bDlgShowing = false;
        mIsEnding = false;
    }

    @Override
    public void stopCapture() {
        this.pushFrame = false;
    }


    @Override
    public void pushDetectFrame(byte[] data, int width, int height, int imgFormat, int x1, int y1, int x2, int y2) {

        // Frames that arrive outside startCapture/stopCapture are dropped here.
        if (pushFrame) {
            CardCaptureFrame frame = new CardCaptureFrame();
            frame.setImgdata(data);
            frame.setWidth(width);
            frame.setHeight(height);
            frame.setColorType(imgFormat);
            frame.setTopLeftX(x1);
            frame.setTopLeftY(y1);
            frame.setBottomRightX(x2);
            frame.setBottomRightY(y2);
            int type = mConfig.getCardType();
            // Type 3 is stored as 2, so the frame's type is one that getDetectBase and
            // getRecogBase handle, which branch only on 0, 1 and 2.
            if(type == 3 ) type = 2;
            frame.setCardType(type);
            // This overwrites any frame the worker has not yet taken. Frames pushed while one is
            // being processed are lost except the last one.
            _dataFrame = frame;
        }

    }

    @Override
    public void onNativeErrorCallback(int sdkType, int errorCode, String jniMethodName, String algoMethodName) {

        LoggerUtil.e(String.format(Locale.CHINA, "cwOnNativeErrorCallback: sdkType = %d, errorCode = %d, jniMethodName = %s, algoMethodName = %s", sdkType, errorCode, jniMethodName, algoMethodName));
    }

    Thread _thread = null;
    /**
     * Each pass sleeps 1 ms so the loop does not spin, leaves at once if releaseSdk has set
     * mIsDestroyed, and otherwise takes the pending frame.
     */
    protected Runnable _runProcess = new Runnable() {
        @Override
        public void run() {
            Logs.E("Thread", "start ...");

            FpsUtil fpsUtil = new FpsUtil("处理帧率", 5);

            _isThreadAlive = true;
            while (_isThreadAlive) {

                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                }

                if (mIsDestroyed) {
                    break;
                }

                if (_dataFrame != null) {

                    // The frame is copied to a local before the slot is cleared, so the slot can
                    // take a new frame while this one is processed.
                    CardCaptureFrame frame = _dataFrame;
                    _dataFrame = null;

                    fpsUtil.update();

                    // Any exception from one frame is logged and swallowed, so the thread keeps
                    // running for later frames.
                    try {

                        processOnFrame(frame);

                    } catch (Exception ex) {
                        Logs.E("onPreviewFrame", "异常:" + ex);
                        ex.printStackTrace();
                    } finally {
                        System.gc();
                    }

                }
            }

            Logs.E("Thread", "stop ...");
        }
    };

    volatile boolean _isThreadAlive = false;
    volatile boolean mIsDestroyed = false;

    protected void startThread() {

        // If a thread already exists, nothing happens, so calling initSdk again does not start a
        // second worker.
        if (_thread == null) {
            try {
                _thread = new Thread(_runProcess);
                _thread.start();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Clears the loop flag and joins. The worker exits at its next check, after finishing any
     * frame in progress. If join throws, the exception is ignored and _thread stays set.
     */
    protected void stopThread() {

        if (_thread != null) {
            try {
                _isThreadAlive = false;
                _thread.join();

                _thread = null;
            } catch (Exception ex) {
            }
        }
    }

    volatile CardCaptureFrame _dataFrame = null;
    /**
     * Pause flag: set by doRecogBegin when recognition starts and by doRecogEnd when the view does
     * not accept a result; cleared when the view accepts or on resetCardCapture.
     */
    volatile boolean _bDlgShowing = false;

    /**
     * Set once the view accepts a capture or a recognition result; only resetCardCapture clears
     * it, so all later frames are skipped until then.
     */
    volatile boolean mIsEnding = false;

    protected void processOnFrame(CardCaptureFrame frame) {

        if (_bDlgShowing == false && !mIsEnding) {

            byte[] nv21 = frame.getImgdata();

            int height = frame.getHeight();
            int width = frame.getWidth();
            int cardType = frame.getCardType();

            int detectWidth = width;
            int detectHeight = height;
            // Rotation swaps the sizes the detector sees. A 1280x720 frame becomes 720x1280, while
            // the crop corners x1..y2 are passed on unchanged.
            if (isNeedRotate90) {
                nv21 = ImgUtil.rotateNV21Degree90(nv21, detectWidth, detectHeight);
                detectWidth = height;
                detectHeight = width;
            }


            // Both workers are built lazily from the first processed frame's card type and kept
            // for the life of the presenter.
            if (mBaseDetect == null) {
                mBaseDetect = getDetectBase(cardType);
            }
            if (mBaseRecog == null) {
                mBaseRecog = getRecogBase(cardType);
            }

            // The callbacks are reinstalled on every frame. Detection callbacks do nothing; the
            // recognition callback calls doRecogBegin, which pauses further frames.
            mBaseDetect.setDetectCallBack(new IDetectInterface() {
                @Override
                public void onCacheSize(int size, float score) {

                }

                @Override
                public void onDetectScore(float score) {

                }
            });

            mBaseRecog.setRecogCallBack(new IRecogInterface() {
                @Override
                public void onRecoging() {
                    doRecogBegin();
                }
            });

            //建立输入帧数据

            int x1 = frame.getTopLeftX();
            int y1 = frame.getTopLeftY();
            int x2 = frame.getBottomRightX();
            int y2 = frame.getBottomRightY();

            Logs.E("输入尺寸", String.format("cardType = %d, %d x %d , 图片坐标 %d,%d,%d,%d", cardType, detectWidth, detectHeight, x1, y1, x2, y2));

            String testPath = null;
            // When a directory is set, the full frame is saved as a JPEG, and so is a crop taken
            // with width x2-x1 and height y2-y1. For example, corners (100,200) and (700,580) give
            // a 600x380 crop.
            if (!TextUtils.isEmpty(testPath)) {
                try {

                    new File(testPath).mkdirs();

                    Bitmap bmp = ImgUtil.yuv2Img(frame.getImgdata(), ImageFormat.NV21, frame.getWidth(), frame.getHeight(), 90);

                    long timeNow = System.currentTimeMillis();

                    String pathCutOrg = String.format(Locale.CHINA, "%s/%d_org_%d_%d_%d_%d.jpg", testPath, timeNow, frame.getTopLeftX(), frame.getTopLeftY(), frame.getBottomRightX() - frame.getTopLeftX(), frame.getBottomRightY() - frame.getTopLeftY());
                    ImgUtil.saveJPGE_After(bmp, pathCutOrg, 90);
                    Logs.E("存图", pathCutOrg);

                    String pathCutOrg2 = String.format(Locale.CHINA, "%s/%d_cut.jpg", testPath, timeNow);

                    bmp = Bitmap.createBitmap(bmp, frame.getTopLeftX(), frame.getTopLeftY(), frame.getBottomRightX() - frame.getTopLeftX(), frame.getBottomRightY() - frame.getTopLeftY());
                    ImgUtil.saveJPGE_After(bmp, pathCutOrg2, 90);

                } catch (Exception e) {

                }
            }


            // The capture SDK handle is used for detection. A null result means no card was found;
            // the view gets onCardCapture(null) and this frame ends without pausing.
            Object objDetectResult = mBaseDetect.doWork(cardCaptureSdk.getHandle(), nv21, detectWidth, detectHeight, 4, x1, y1, x2, y2, cardType);

            if (objDetectResult == null) {
                Logs.E("检测", "失败");
                mView.onCardCapture(null);
                return;
            }

            CardFrontData detectResult = (CardFrontData) objDetectResult;
            //获取检测结果
            Logs.E("检测", "成功");
            CardInfo cardInfo = new CardInfo(cardType,
                    0,
                    detectResult.getScore(),
                    detectResult.getCardImgData(),
                    detectResult.getCardWidth(),
                    detectResult.getCardHeight(),
                    detectResult.getFaceImgData(),
                    detectResult.getFaceWidth(),
                    detectResult.getFaceHeight());
            if (mIsOnLine == true) {

                // In online mode the view decides; returning true stops all further frame work.
                if( mView.onCardCapture(cardInfo) ){
                    mIsEnding = true;
                }

            } else {

                // The recognition SDK is picked from the detected card type. Types 0 and 1 take
                // the ID card handle, and 2 or 3 take the bank card handle; any other type leaves
                // the handle at 0.
                long handle = 0;
                int cardTypeDetect = cardInfo.getCardType();
                if (1 == cardTypeDetect || 0 == cardTypeDetect) {
                    handle = idcardSDK.getHandle();
                } else if (2 == cardTypeDetect || 3 == cardTypeDetect) {
                    handle = bankcardSDK.getHandle();
                }

                CwRetBase result = (CwRetBase) mBaseRecog.doWork(handle, detectResult, 1);

                boolean isOK = result != null;
                // On failure the view still gets a callback with null details. The view's answer
                // is not used to set mIsEnding here; doRecogEnd only updates the pause flag.
                if (isOK == false) {
                    //失败，继续
                    Logs.E("识别", "失败");

                    if (1 == cardTypeDetect || 0 == cardTypeDetect) {

                        doRecogEnd(cardInfo, (IdCardInfo)null);

                    } else if (2 == cardTypeDetect || 3 == cardTypeDetect) {

                        doRecogEnd(cardInfo, (BankCardInfo)null);
                    }

                } else {

                    boolean isEnd = false;
                    if (1 == cardTypeDetect || 0 == cardTypeDetect) {

                        IdCardInfo idcardinfo = new IdCardInfo((CwRetIdcard) result, 0);
                        isEnd = doRecogEnd(cardInfo, idcardinfo);

                    } else if (2 == cardTypeDetect || 3 == cardTypeDetect) {

                        BankCardInfo bankCardInfo = new BankCardInfo((CwRetBankcard) result, 0, detectResult.getCardImgData());
                        isEnd = doRecogEnd(cardInfo, bankCardInfo);
                    }

                    // Only a result the view accepts ends capture; a rejected one leaves
                    // _bDlgShowing set instead.
                    if (isEnd) mIsEnding = true;
                }
            }
        }
    }

    //开始识别
    protected void doRecogBegin() {
        // Tells the view that recognition has started, and pauses the worker so no new frame
        // starts while a result is pending.
        mView.onRecogBegin();
        _bDlgShowing = true;
    }

    //识别结束后的处理
    protected boolean doRecogEnd(CardInfo cardInfo, IdCardInfo idInfo) {
        boolean isOK = true;

        boolean isEnd = mView.onIdCardRecog(cardInfo, idInfo);
        if (isEnd) {
            _bDlgShowing = false;
        } else {
            _bDlgShowing = true;
            isOK = false;
        }

        return isOK;
    }

    /**
     * Same rule as the ID card version, but it reports through onBankCardRecog.
     */
    protected boolean doRecogEnd(CardInfo cardInfo, BankCardInfo bankCardInfo) {
        boolean isOK = true;

        boolean isEnd = mView.onBankCardRecog(cardInfo, bankCardInfo);
        if (isEnd) {
            _bDlgShowing = false;
        } else {
            _bDlgShowing = true;
            isOK = false;
        }
        return isOK;
    }

    IDetectBase mBaseDetect = null;
    IRecogBase mBaseRecog = null;

    /**
     * Types 0, 1 and 2 all get a WorkCardFront detector; any other value returns null.
     */
    public static IDetectBase getDetectBase(int cardType) {

        IDetectBase detect = null;

        if (cardType == 0) {
            detect = new WorkCardFront();
        } else if (1 == cardType) { //身份证
            detect = new WorkCardFront();
        } else if (2 == cardType) { //银行卡
            detect = new WorkCardFront();
        }


        return detect;
    }

    /**
     * Types 0 and 1 get WorkIdCard and type 2 gets WorkBankCard; any other value returns null.
     * Type 3 does not reach here from pushDetectFrame, which maps it to 2.
     */
    public static IRecogBase getRecogBase(int cardType) {

        IRecogBase recog = null;

        if (cardType == 0) {
            recog = new WorkIdCard();
        } else if (1 == cardType) {//身份证
            recog = new WorkIdCard();
        } else if (2 == cardType) { //银行卡
            recog = new WorkBankCard();
        }

        return recog;
    }
}
