/*
 * Wraps an image rotation as an immutable, serializable int; nothing here checks the 0-3 range.
 */
package lansatec.live.define;

import java.io.Serializable;

/**
 * 图像旋转角度: 0-3, 以 90 度为单位
 */
public class CwImageAngle implements Serializable {

    private final int value;

    public CwImageAngle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
