package cn.lansatec.libproject.callback;

/**
 * Old-style liveness result: the first two best faces with their info texts and the clipped face.
 */
public interface FrontLiveCallback {

    void onFrontLivessFinished(byte[] bestFace, String bestFaceName, byte[] clipFace, String clipFaceName,
                               byte[] watermask, boolean ret);
}
