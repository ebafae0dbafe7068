/*
 * Mutable holder for one int that starts at 0 unless given a value; it is read through getValue
 * and has no setter.
 */
package lansatec.live.struct;

import java.io.Serializable;

public class CwInt implements Serializable {

    public int value;

    public CwInt() {
        this.value = 0;
    }

    public CwInt(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
