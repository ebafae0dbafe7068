package cn.lansatec.libproject.ocr.sdkuse.sdk;

/**
 * Reads the fields of a detected card.
 */
public interface IRecogBase {

    void setRecogCallBack(IRecogInterface callBack);

    /**
     * @return the recognition result (a CwRetBase), or null on failure
     */
    Object doWork(long handle, CardFrontData detectData, int cardWorkFlag);
}
