package cn.lansatec.libproject.callback;

import cn.lansatec.sdk.entity.ocr.IdCardInfo;

/**
 * Local ID card recognition result.
 */
public interface IDCardOcrResultCallback {

    /**
     * @param path the saved JPEG, or "" when no save folder is configured
     */
    void onIDCardOcrDetFinished(IdCardInfo idCardInfo, String path);
}
