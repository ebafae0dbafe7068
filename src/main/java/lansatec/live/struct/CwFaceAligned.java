/*
 * An aligned face image stored as raw bytes with its width, height and channel count.
 */
package lansatec.live.struct;

import java.io.Serializable;

public class CwFaceAligned implements Serializable {

    public byte[] data;     // 图像RGB数据

    public int width;       // 图像宽度

    public int height;      // 图像高度

    public int channels;    // 图像通道

}
