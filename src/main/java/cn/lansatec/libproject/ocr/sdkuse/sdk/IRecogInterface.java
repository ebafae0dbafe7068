package cn.lansatec.libproject.ocr.sdkuse.sdk;

/**
 * Told by a recogniser (IRecogBase) right before it reads the card.
 */
public interface IRecogInterface {

    void onRecoging();
}
