package cn.lansatec.libproject.ocr.sdkuse.sdk;

/**
 * Progress of a card detector (IDetectBase) while it scores and caches frames.
 */
public interface IDetectInterface {

    void onCacheSize(int size, float score);

    void onDetectScore(float score);
}
