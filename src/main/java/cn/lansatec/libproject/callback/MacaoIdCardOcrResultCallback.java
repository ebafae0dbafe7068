package cn.lansatec.libproject.callback;

import cn.lansatec.sdk.entity.macao.MacaoCaptureInfo;
import cn.lansatec.sdk.entity.macao.MacaoIdcardInfo;

/**
 * Macao ID card capture and recognition.
 */
public interface MacaoIdCardOcrResultCallback {

    /**
     * @param idcardInfo null in online mode, where only the capture is reported
     */
    void onRecog(MacaoIdcardInfo idcardInfo, MacaoCaptureInfo captureInfo);

    void onUserCancel();

    void onFail(int errorCode);
}
