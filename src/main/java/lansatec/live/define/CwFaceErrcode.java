/*
 * Holds an error code in a mutable int that a call can set and the caller read back.
 */
package lansatec.live.define;

/**
 * 错误码, 0 为成功
 */
public class CwFaceErrcode {

    private int value;

    /**
     * Leaves the value at 0 until setValue runs.
     */
    public CwFaceErrcode() {
    }

    public CwFaceErrcode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
