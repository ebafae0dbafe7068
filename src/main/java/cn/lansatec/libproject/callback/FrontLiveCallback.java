package cn.lansatec.libproject.callback;

/**
 * Old-style liveness result: the first two best faces with their info texts and the clipped face.
 */
public interface FrontLiveCallback {

    void onFrontLivessFinished(byte[] bestFace, String bestFaceName, byte[] secondFace, String secondFaceName,
                               byte[] clipFace, boolean ret);
}
