package lansatec.live.struct;

/**
 * 最佳活体图像; filled in place by LiveDetector.getLivingImageSample, data stays null when the
 * sample has none.
 */
public class LivingImageFrame {

    public int channels;

    public int width;

    public int height;

    public byte[] data;

    public long timestamp;

    public float pitch;

    public float roll;

    public float yaw;

    public int faceId;

    public int rectX;

    public int rectY;

    public int rectWidth;

    public int rectHeight;

    public int stage;

    public int red;

    public int green;

    public int blue;

    public float alpha;

    public float keypointScore;

    public int nkeypt;

    public CwFacePoint[] keypoints;

    public CwFaceQuality quality;

}
