/*
 * Serializable set of face quality scores kept as public float fields, read and written directly
 * with no accessors.
 */
package lansatec.live.struct;

import java.io.Serializable;

/**
 * 人脸质量信息; all fields start at 0.0f until a result fills them.
 */
public class CwFaceQuality implements Serializable {

    public float confidence;

    public float clarity;

    public float brightness;

    public float yaw;

    public float pitch;

    public float roll;

    public float mouthOpening;

    public float leftEyeOpening;

    public float rightEyeOpening;

    public float blackframeglassProb;

    public float sunglassProb;

    public float skinScore;

    public float proceduremask;

    /**
     * A general occlusion score, then separate scores for the face, nose, each eye and the mouth.
     */
    public float occlusion;

    public float occlusionFace;

    public float occlusionNose;

    public float occlusionLefteye;

    public float occlusionRighteye;

    public float occlusionMouth;

}
