/*
 * Wraps a native ID-card recognizer behind a handle held by each instance. cwInit copies the model
 * assets into the app's files directory, creates the recognizer and keeps its handle.
 * cwRecogIdCard recognizes a card image captured by CardCaptureSdk, and cwRelease frees the
 * handle. When the handle is 0, methods report an error through the static callback, which is
 * shared by all instances and cleared on release.
 */
package cn.lansatec.sdk.sdk.ocr;

import android.content.Context;

import lansatec.ocr.api.IdCardApi;
import lansatec.ocr.define.CwHandle;
import lansatec.ocr.struct.CwRetIdcard;

import cn.lansatec.sdk.callback.CwNativeErrorCallback;
import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.sdk.entity.ocr.IdCardInfo;
import cn.lansatec.util.assets.AssetsUtil;

import java.io.File;

/**
 * 身份证 OCR SDK
 */
public class IdCardSDK {
    /**
     * Error number reported when a method needs the handle but it is 0.
     */
    private static final int OCR_SDK_UNINITIALIZED_ERR = -1;
    private static final String MODEL_ASSETS_DIR = "id_card_models";
    /**
     * 0 means no recognizer. It is set only by a successful cwInit and reset by cwRelease.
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
        String modelsDir = context.getFilesDir().getAbsolutePath() + File.separator;
        // The assets are copied on every call. The recognizer loads them from
        // "<filesDir>/id_card_models".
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
        // A nonzero return is a native error code, and on success cwHandle receives the new
        // handle.
        int ret = IdCardApi.getInstance().init(cwHandle, modelsDir + MODEL_ASSETS_DIR, key);
        if (ret != 0) {
            cwOnNativeErrorCallback(ret, "cwCreateHandle", "createIdCardRecog");
        } else {
            mHandle = cwHandle.getHandle();
            // true only when both the return is 0 and the handle is nonzero.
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
            // Releasing when uninitialized reports -1 and returns false.
            cwOnNativeErrorCallback(OCR_SDK_UNINITIALIZED_ERR, "cwDestroyHandle", "NULL");
        } else {
            CwHandle cwHandle = new CwHandle();
            cwHandle.setHandle(mHandle);
            if (IdCardApi.getInstance().release(cwHandle) == 0) {
                result = true;
            }
            // The handle is cleared even if the native release fails, so it is never passed again.
            mHandle = 0;
            // Clears the shared static callback for every instance.
            cwSetErrorCallback(null);
        }
        return result;
    }

    /**
     * 识别身份证
     *
     * @param cardInfo 采集到的身份证, 来自 {@link CardCaptureSdk#cwCaptureCard CardCaptureSdk.cwCaptureCard}
     * @return 身份证识别结果对象
     */
    public IdCardInfo cwRecogIdCard(CardInfo cardInfo) {
        IdCardInfo retIdCardInfo = null;
        if (0 == mHandle) {
            // With no handle the result is null.
            cwOnNativeErrorCallback(OCR_SDK_UNINITIALIZED_ERR, "cwRecogIdCard", "NULL");
        } else {
            CwHandle cwHandle = new CwHandle();
            cwHandle.setHandle(mHandle);
            CwRetIdcard cwRetIdcard = new CwRetIdcard();
            // A card type of 0 is passed as 0 and any other type as 1; for example, type 2 is
            // passed as 1. cardInfo must be non-null.
            int ret = IdCardApi.getInstance().recognize(cwHandle, cardInfo.getCardData(), cardInfo.getCardWidth(), cardInfo.getCardHeight(), 1, cardInfo.getCardType() == 0 ? 0 : 1, cwRetIdcard);
            // On a nonzero return the method gives null and fires no callback, so null alone does
            // not say whether the handle or the recognition failed.
            if (ret == 0) {
                retIdCardInfo = new IdCardInfo(cwRetIdcard, ret);
            }
        }
        return retIdCardInfo;
    }

    /**
     * 获取 SDK 版本信息
     *
     * @return SDK 版本
     */
    public String cwGetVersion() {
        StringBuilder version = new StringBuilder();
        // A nonzero return gives an empty string.
        if (IdCardApi.getInstance().getVersion(version) == 0) {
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
        // Static field: setting it on one instance affects all instances.
        mCwNativeErrorCallback = cwNativeErrorCallback;
    }

    private static void cwOnNativeErrorCallback(int errno, String funName, String errStr) {
        if (null != mCwNativeErrorCallback) {
            // The leading 3 marks reports from this class. BankCardSDK uses 4 and CardCaptureSdk
            // uses 2.
            mCwNativeErrorCallback.onNativeErrorCallback(3, errno, funName, errStr);
        }
    }
}
