/*
 * An integer face box stored as x, y, width and height.
 */
package lansatec.live.struct;

import java.io.Serializable;

public class CwFaceRect implements Serializable {

    public int x;

    public int y;

    public int width;

    public int height;

}
