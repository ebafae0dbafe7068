/*
 * Mutable holder for one float that starts at 0 unless given a value; setValue returns the same
 * object, so calls can be chained.
 */
package lansatec.live.struct;

import java.io.Serializable;

public class CwFloat implements Serializable {

    public float value;

    public CwFloat() {
        value = 0.f;
    }

    public CwFloat(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public CwFloat setValue(float value) {
        this.value = value;
        return this;
    }

}
