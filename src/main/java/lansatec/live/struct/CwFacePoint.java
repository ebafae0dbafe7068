/*
 * A floating-point 2D coordinate; its only constructor requires both x and y.
 */
package lansatec.live.struct;

import java.io.Serializable;

public class CwFacePoint implements Serializable {

    public CwFacePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float x;

    public float y;

}
