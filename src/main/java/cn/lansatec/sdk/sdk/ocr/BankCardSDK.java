/*
 * Wraps a native bank-card recognizer behind a single handle held by each instance. cwInit copies
 * the model assets into the app's files directory, creates the native recognizer from them and
 * keeps its handle. cwRecogBankCard then passes a card image captured by CardCaptureSdk to that
 * recognizer, and cwRelease frees it. A handle of 0 means no recognizer exists, and every method
 * that needs one reports an error instead. The error callback is static, so it is shared by every
 * instance of this class, and any successful release clears it.
 */
package cn.lansatec.sdk.sdk.ocr;

import android.content.Context;

import lansatec.ocr.api.BankCardApi;
import lansatec.ocr.define.CwHandle;
import lansatec.ocr.struct.CwRetBankcard;

import cn.lansatec.sdk.callback.CwNativeErrorCallback;
import cn.lansatec.sdk.entity.ocr.BankCardInfo;
import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.util.assets.AssetsUtil;

import java.io.File;

/**
 * 银行卡OCR SDK
 */
public class BankCardSDK {
    /**
     * Error number passed to the callback when a method needs the handle but it is 0.
     */
    private static final int OCR_SDK_UNINITIALIZED_ERR = -1;
    private static final String MODEL_ASSETS_DIR = "bank_card_models";
    /**
     * 0 means no native recognizer. It is set only after a successful init and reset to 0 by
     * cwRelease.
     */
    private long mHandle;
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
        // The assets are copied on every call, even when a handle already exists. The recognizer
        // is then given "<filesDir>/bank_card_models" as its model path.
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
        // The native init writes the new handle into cwHandle. A nonzero return is an error code.
        ret = BankCardApi.getInstance().init(cwHandle, modelsDir + MODEL_ASSETS_DIR, key);
        if (ret != 0) {
            // The native error code is forwarded as errno, and mHandle stays 0.
            cwOnNativeErrorCallback(ret, "cwCreateHandle", "createBankCardRecog");
        } else {
            mHandle = cwHandle.getHandle();
            // Success needs both a zero return and a nonzero handle. A zero handle with a zero
            // return yields false without any callback.
            if (mHandle != 0)
                result = true;
        }
        return result;
    }

    /**
     * 释放SDK
     *
     * @return boolean
     */
    public boolean cwRelease() {
        boolean result = false;
        if (0 == mHandle) {
            // Releasing an uninitialized instance reports -1 and returns false.
            cwOnNativeErrorCallback(OCR_SDK_UNINITIALIZED_ERR, "cwCreateHandle", "NULL");
        } else {
            CwHandle cwHandle = new CwHandle();
            cwHandle.setHandle(mHandle);
            if (BankCardApi.getInstance().release(cwHandle) == 0) {
                result = true;
            }
            // The handle is cleared even when the native release fails, so later calls see the
            // instance as uninitialized and never reuse that handle.
            mHandle = 0;
            // Because the callback field is static, this clears it for all instances of this
            // class.
            cwSetErrorCallback(null);
        }
        return result;
    }

    /**
     * 识别银行卡
     *
     * @param cardInfo 采集到的银行卡, 来自 {@link CardCaptureSdk#cwCaptureCard CardCaptureSdk.cwCaptureCard}
     * @return 银行卡识别结果对象
     */
    public BankCardInfo cwRecogBankCard(CardInfo cardInfo) {
        BankCardInfo retBankCardInfo = null;
        if (0 == mHandle) {
            // With no handle the result is null, so callers must check for null before using it.
            cwOnNativeErrorCallback(OCR_SDK_UNINITIALIZED_ERR, "cwRecogBacnkCard", "NULL");
        } else {
            CwHandle cwHandle = new CwHandle();
            cwHandle.setHandle(mHandle);
            CwRetBankcard cwRetBankcard = new CwRetBankcard();
            // cardInfo must be non-null. Its image data and size are passed straight to the native
            // recognizer.
            int ret = BankCardApi.getInstance().recognize(cwHandle, cardInfo.getCardData(), cardInfo.getCardWidth(), cardInfo.getCardHeight(), 1, cwRetBankcard);
            // The result object is built whatever ret is. The return code travels inside it, along
            // with the original card image bytes.
            retBankCardInfo = new BankCardInfo(cwRetBankcard, ret, cardInfo.getCardData());
        }
        return retBankCardInfo;
    }

    /**
     * 获取 SDK 版本信息
     *
     * @return SDK 版本
     */
    public String cwGetVersion() {
        StringBuilder version = new StringBuilder();
        // A nonzero return gives an empty string rather than partial text.
        if (BankCardApi.getInstance().getVersion(version) == 0) {
            return version.toString();
        }
        return "";
    }

    /**
     * 设置 Native 错误信息回调
     *
     * @param cwNativeErrorCallback 错误信息回调
     */
    public void cwSetErrorCallback(CwNativeErrorCallback cwNativeErrorCallback) {
        // The field is static, so setting it through any instance replaces it for all of them.
        mCwNativeErrorCallback = cwNativeErrorCallback;
    }

    private static void cwOnNativeErrorCallback(int errno, String funName, String errStr) {
        if (null != mCwNativeErrorCallback) {
            // The leading 4 marks reports from this class. CardCaptureSdk passes 2 and IdCardSDK
            // passes 3.
            mCwNativeErrorCallback.onNativeErrorCallback(4, errno, funName, errStr);
        }
    }
}
