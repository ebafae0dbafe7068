package lansatec.ocr.api;

/**
 * Static native bindings; lansatec_sdk must be loaded first, as the CardFrontApi constructor
 * does, or calls throw UnsatisfiedLinkError.
 */
class CwNativeCardFront {
    /**
     * 获取算法版本
     */
    public static native String getVersion();

    /**
     * 获得最后的错误代码
     */
    public static native int getLastErrorCode();

    /**
     * 创建识别句柄
     */
    public static native long createCardHandle(String workpath, String licPath);

    /**
     * 销毁句柄
     */
    public static native int destroyCardHandle(long handle);

    /**
     * 设置卡片类型
     */
    public static native int setCardType(long handle, int type);

    /**
     * 提取人像和卡号
     */
    public static native Object detectCard(long handle, byte[] yuvImg, int imgWidth, int imgHeight, int bytesPerLine, int angle, int mirror, int colorType, int side);
}
