package cn.lansatec.sdk.sdk.watermark;

/**
 * 水印 SDK. The liveness flow holds a reference only to release it; this build creates no
 * watermark engine, so there is nothing to free.
 */
public class WatermarkSdk {

    /**
     * 释放资源
     */
    public void cwRelease() {
    }
}
