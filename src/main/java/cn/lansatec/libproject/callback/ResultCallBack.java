package cn.lansatec.libproject.callback;

import java.util.Map;

/**
 * Old-style liveness result with the result code and the best and clipped face.
 */
public interface ResultCallBack {

    void result(boolean isNetResult, boolean isVerifyResult, String message, int errorCode, int resultCode,
                byte[] bestFace, byte[] clipFace, Map<String, Object> liveDataMap);
}
