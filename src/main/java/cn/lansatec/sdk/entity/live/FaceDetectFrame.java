package cn.lansatec.sdk.entity.live;

/**
 * 待检测的一帧图像. The timestamp is the creation time in milliseconds; frames queued in a
 * PriorityBlockingQueue come out oldest first.
 */
public class FaceDetectFrame implements Comparable<FaceDetectFrame> {
    private final byte[] data;
    private final int width;
    private final int height;
    private final int mirror;
    private final int format;
    private final int angle;
    private final int ops;
    private final int stage;
    private final int maxFaceNum;
    private final long timestamp = System.currentTimeMillis();

    /**
     * @param data       图像数据
     * @param dataLength 数据长度
     * @param width      宽
     * @param height     高
     * @param mirror     镜像
     * @param format     图像格式 (CwImageFormat)
     * @param angle      旋转角度 (quarter turns)
     * @param ops        检测功能
     * @param stage      活体动作阶段
     * @param maxFaceNum 最大人脸数
     */
    public FaceDetectFrame(byte[] data, int dataLength, int width, int height, int mirror, int format, int angle,
                           int ops, int stage, int maxFaceNum) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.mirror = mirror;
        this.format = format;
        this.angle = angle;
        this.ops = ops;
        this.stage = stage;
        this.maxFaceNum = maxFaceNum;
    }

    public byte[] getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMirror() {
        return mirror;
    }

    public int getFormat() {
        return format;
    }

    public int getAngle() {
        return angle;
    }

    public int getOps() {
        return ops;
    }

    public int getStage() {
        return stage;
    }

    public int getMaxFaceNum() {
        return maxFaceNum;
    }

    @Override
    public int compareTo(FaceDetectFrame other) {
        return Long.compare(timestamp, other.timestamp);
    }
}
