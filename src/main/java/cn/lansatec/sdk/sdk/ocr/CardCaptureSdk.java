package cn.lansatec.sdk.sdk.ocr;

import android.content.Context;

import lansatec.ocr.api.CardFrontApi;
import lansatec.ocr.define.CwCardFlag;
import lansatec.ocr.define.CwCardFloat;
import lansatec.ocr.define.CwCardInt;
import lansatec.ocr.define.CwHandle;

import cn.lansatec.sdk.callback.CwNativeErrorCallback;
import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.util.assets.AssetsUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 卡证采集 SDK
 */
public class CardCaptureSdk {
    /**
     * Asset folder copied into the app files directory. init then loads models from the folder of
     * the same name there.
     */
    public static final String MODEL_ASSETS_DIR = "card_capture_models";
    private static final int OCR_SDK_UNINITIALIZED_ERR = -1;
    /**
     * Volatile so that a value written by cwInit or cwRelease on one thread is seen by getHandle
     * on another.
     */
    private volatile long mHandle;
    /**
     * 错误信息回调
     */
    private static CwNativeErrorCallback mCwNativeErrorCallback;

    /**
     * 获取 SDK Handle
     *
     * @return Handle
     */
    public final long getHandle() {
        return mHandle;
    }

    /**
     * 初始化 SDK
     *
     * @param context App 上下文对象
     * @param key     SDK 授权码
     * @return 是否初始化成功
     */
    public boolean cwInit(Context context, String key) {
        boolean result = false;

        String modelsDir = context.getFilesDir().getAbsolutePath() + File.separator;
        AssetsUtil.copyAsset(context, MODEL_ASSETS_DIR, modelsDir);

        //避免重复 create
        if (0 != mHandle) {
            // Releasing here also clears the static error callback, so it is set again for the
            // init below and later errors.
            CwNativeErrorCallback errorCallback = mCwNativeErrorCallback;
            cwRelease();
            cwSetErrorCallback(errorCallback);
        }
        CwHandle cwHandle = new CwHandle();
        int ret;
        ret = CardFrontApi.getInstance().create(cwHandle, modelsDir + MODEL_ASSETS_DIR, key);
        if (ret != 0) {
            cwOnNativeErrorCallback(ret, "cwCreateHandle", "cwCreateHandle");
        } else {
            mHandle = cwHandle.getHandle();
            // A zero ret with a zero handle still counts as failure.
            if (mHandle != 0)
                result = true;
        }
        return result;
    }

    /**
     * 释放 SDK
     *
     * @return boolean
     */
    public boolean cwRelease() {
        boolean result = false;
        if (0 == mHandle) {
            cwOnNativeErrorCallback(OCR_SDK_UNINITIALIZED_ERR, "cwDestroyHandle", "NULL");
        } else {
            CwHandle cwHandle = new CwHandle();
            cwHandle.setHandle(mHandle);
            if (CardFrontApi.getInstance().destroy(cwHandle) == 0) {
                result = true;
            }
            // The handle is zeroed even when native destroy fails, so a second release only
            // reports the uninitialised error.
            mHandle = 0;
            cwSetErrorCallback(null);
        }
        return result;
    }

    /**
     * 卡证采集
     *
     * @param handle        SDK Handle, 来自 {@link #getHandle getHandle} 的返回值
     * @param previewData   预览数据
     * @param previewWidth  帧数据的宽度
     * @param previewHeight 帧数据的高度
     * @param left          左上角 x 轴坐标
     * @param top           左上角 y 轴坐标
     * @param right         右下角 x 轴坐标
     * @param bottom        右下角 y 轴坐标
     * @param rotationDegree 需要旋转的角度
     * @param cardType      卡证类型
     * @return 卡证采集结果对象, 失败时为 null
     */
    public CardInfo cwCaptureCard(long handle, byte[] previewData, int previewWidth, int previewHeight,
                                  int left, int top, int right, int bottom,
                                  int rotationDegree, int cardType) {
        CardInfo result = null;
        // Only the handle passed in is checked, not mHandle. A value taken from getHandle before
        // cwRelease is still nonzero and passes this check.
        if (0 == handle) {
            cwOnNativeErrorCallback(OCR_SDK_UNINITIALIZED_ERR, "cwCaptureCard", "NULL");
        } else {
            CwHandle cwHandle = new CwHandle();
            cwHandle.setHandle(handle);
            // The card type is set on the native handle on every call, so consecutive captures may
            // use different types.
            CardFrontApi.getInstance().setCardType(cwHandle, new CwCardFlag(cardType));
            CwCardFloat cwCardFloat = new CwCardFloat();
            ByteArrayOutputStream cardDataStream = new ByteArrayOutputStream();
            CwCardInt cwCardW = new CwCardInt();
            CwCardInt cwCardH = new CwCardInt();
            ByteArrayOutputStream cardPortraitDataStream = new ByteArrayOutputStream();
            CwCardInt cwCardPw = new CwCardInt();
            CwCardInt cwCardPh = new CwCardInt();
            // Starts nonzero so that an exception from detect leaves the result null.
            int ret = -1;
            try {
                // detect fills the streams and the int and float holders above. They are read only
                // when it returns zero.
                ret = CardFrontApi.getInstance().detect(cwHandle, previewData, previewWidth, previewHeight,
                        left, top, right, bottom,
                        rotationDegree, cardDataStream, cwCardW, cwCardH, cwCardFloat,
                        cardPortraitDataStream, cwCardPw, cwCardPh);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (0 == ret) {
                // Any nonzero ret or exception gives null, and the error callback is not invoked
                // for either case.
                result = new CardInfo(cardType, ret, cwCardFloat.getValue(), cardDataStream.toByteArray(), cwCardW.getValue(), cwCardH.getValue(),
                        cardPortraitDataStream.toByteArray(), cwCardPw.getValue(), cwCardPh.getValue());
            }
        }
        return result;
    }

    /**
     * 获取 SDK 版本信息
     *
     * @return SDK 版本
     */
    public String cwGetVersion() {
        StringBuilder version = new StringBuilder();
        // The returned status is ignored here. Whatever getVersion wrote is returned, possibly an
        // empty string.
        CardFrontApi.getInstance().getVersion(version);
        return version.toString();
    }

    /**
     * 设置 Native 错误信息回调
     *
     * @param cwNativeErrorCallback 错误信息回调
     */
    public void cwSetErrorCallback(CwNativeErrorCallback cwNativeErrorCallback) {
        mCwNativeErrorCallback = cwNativeErrorCallback;
    }

    private static void cwOnNativeErrorCallback(int errno, String funName, String errStr) {
        if (null != mCwNativeErrorCallback) {
            // Errors from this class carry 2 as the first argument.
            mCwNativeErrorCallback.onNativeErrorCallback(2, errno, funName, errStr);
        }
    }
}
