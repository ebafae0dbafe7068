package lansatec.ocr.api;

import java.util.HashMap;

/**
 * Static native bindings; lansatec_sdk must be loaded first, as the IdCardApi constructor does,
 * or calls throw UnsatisfiedLinkError.
 */
class CwNativeIdCard {
    /**
     * 获取算法版本
     */
    public static native String getVersion();

    /**
     * 获得最后的错误代码
     */
    public static native int getLastErrorCode();

    /**
     * 初始化
     */
    public static native long init(String modelFilePath, String licencePath);

    /**
     * 反初始化
     */
    public static native int unInit(long handle);

    /**
     * 提取身份证信息
     */
    public static native HashMap<String, Object> recogIdCard(long handle, byte[] imgYuv, int width, int height, int angle, int mirrorFlag,
                                                             boolean faceCrop);
}
