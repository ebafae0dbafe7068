package cn.lansatec.libproject.callback;

import cn.lansatec.libproject.entity.LiveInfo;

/**
 * Outcome of a liveness run.
 */
public interface FrontDetectCallback {

    void onLivenessSuccess(LiveInfo liveInfo);

    /**
     * @param errorCode the result code (700 attack, 703 timeout, 705 restart, 706 hack check
     *                  failed, 720 init failure, or an attack code)
     */
    void onLivenessFail(int errorCode);

    /**
     * @param stage 0 when left from the ready page, 1 from the live screen
     */
    void onLivenessCancel(int stage);
}
