/*
 * Wraps a mirror direction as an immutable, serializable int that only the constructor sets.
 */
package lansatec.live.define;

import java.io.Serializable;

/**
 * 图像镜像方向
 */
public class CwImageMirror implements Serializable {

    private final int value;

    public CwImageMirror(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
