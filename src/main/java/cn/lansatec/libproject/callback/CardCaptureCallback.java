package cn.lansatec.libproject.callback;

import cn.lansatec.sdk.entity.ocr.CardInfo;

/**
 * Card capture without local recognition (online mode).
 */
public interface CardCaptureCallback {

    /**
     * @param path the saved JPEG, or "" when no save folder is configured
     */
    void onCardCaptureCallback(CardInfo cardInfo, String path);

    void onCaptureFail(int errorCode);

    void onCaptureCancel();
}
