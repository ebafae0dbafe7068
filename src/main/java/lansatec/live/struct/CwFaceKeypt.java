/*
 * A keypoint set: an array of points, a count field and a score.
 */
package lansatec.live.struct;

import java.io.Serializable;

public class CwFaceKeypt implements Serializable {

    public CwFacePoint[] points;

    public int count;

    public float score;

}
