package cn.lansatec.libproject.live;

/**
 * Told by CwBaseLiveFragment each time a liveness action has been completed.
 */
public interface CwLiveCallback {

    void onActionFinished(int action);
}
