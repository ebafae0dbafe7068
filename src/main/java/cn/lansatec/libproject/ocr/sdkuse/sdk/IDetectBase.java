package cn.lansatec.libproject.ocr.sdkuse.sdk;

/**
 * Finds a card in a camera frame.
 */
public interface IDetectBase {

    void setDetectCallBack(IDetectInterface callBack);

    /**
     * @return a CardFrontData when a card is picked, otherwise null
     */
    Object doWork(long handle, byte[] nv21, int width, int height, int format, int rotateDegree,
                  int flipped, int mirrored, int cardFlag, int cardWorkFlag);
}
