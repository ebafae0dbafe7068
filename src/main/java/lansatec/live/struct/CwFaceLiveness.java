package lansatec.live.struct;

import java.io.Serializable;

/**
 * 活体检测结果; all fields start at 0 until a result fills them.
 */
public class CwFaceLiveness implements Serializable {

    public long timeStamp;

    public float video;

    public float paper;

    public float border;

    public float mask;

    public float card;

    public float mask3d;

    public float livenessConfidence;

}
