/*
 * Describes one input frame for the face pipeline: the pixel bytes with channels, size, stride and
 * data length, and the pixel format, rotation and mirroring. It also carries timing (a timestamp
 * and a relative time that orders frames), a stage setting and a crop region. Format, angle and
 * mirror start as objects built from 0, so they are never null on a new image.
 */
package lansatec.live.struct;

import lansatec.live.define.CwImageAngle;
import lansatec.live.define.CwImageFormat;
import lansatec.live.define.CwImageMirror;

import java.io.Serializable;

public class CwImage implements Serializable {

    /**
     * 图像数据
     */
    public byte[] data;

    /**
     * 图像通道数
     */
    public int channels;

    /**
     * 图像宽度
     */
    public int width;

    /**
     * 图像高度
     */
    public int height;

    /**
     * 图像对齐字节数
     */
    public int stride;

    /**
     * 图像像素格式
     */
    public CwImageFormat format = new CwImageFormat(0);

    /**
     * 图像缩放比例
     */
    public float scale;

    /**
     * 图像时间戳
     */
    public long timestamp;

    /**
     * 裁剪区域
     */
    public int left;

    /**
     * top, cropWidth and cropHeight complete the crop region that starts at left.
     */
    public int top;

    public int cropWidth;

    public int cropHeight;

    /**
     * 旋转角度
     */
    public CwImageAngle angle = new CwImageAngle(0);

    /**
     * 镜像方向
     */
    public CwImageMirror mirror = new CwImageMirror(0);

    /**
     * 图像数据字节长度
     */
    public int dataLength;

    /**
     * 相对时间 (毫秒), 用来区分每帧图像的先后
     */
    public long relativeTime;

    /**
     * 检测功能配置项 (动作阶段)
     */
    public int stage;

    /**
     * 附加的宽、高、格式和缩放比例, 不用时为 0
     */
    public int extraWidth;

    /**
     * extraHeight, extraFormat and extraScale complete the optional extra description begun by
     * extraWidth, all 0 when unused.
     */
    public int extraHeight;

    public int extraFormat;

    public float extraScale;

}
