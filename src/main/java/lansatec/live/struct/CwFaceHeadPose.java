/*
 * Head orientation given as three float values: pitch, roll and yaw.
 */
package lansatec.live.struct;

import java.io.Serializable;

/**
 * 人脸姿态
 */
public class CwFaceHeadPose implements Serializable {

    public float pitch;

    public float roll;

    public float yaw;

}
