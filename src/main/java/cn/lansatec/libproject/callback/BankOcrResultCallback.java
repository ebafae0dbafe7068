package cn.lansatec.libproject.callback;

import cn.lansatec.sdk.entity.ocr.BankCardInfo;

/**
 * Local bank card recognition result.
 */
public interface BankOcrResultCallback {

    /**
     * @param path the saved JPEG, or "" when no save folder is configured
     */
    void onBankOcrDetFinished(BankCardInfo bankCardInfo, String path);
}
