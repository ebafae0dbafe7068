package lansatec.live.define;

import java.io.Serializable;

/**
 * 图像像素格式: 0 单通道, 1 三通道, 2 四通道, 3-5 YUV420 (4 为 NV21), 6 JPEG 编码数据
 */
public class CwImageFormat implements Serializable {

    private final int value;

    public CwImageFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
