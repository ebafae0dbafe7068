package cn.lansatec.sdk.entity.live;

import android.graphics.Bitmap;

import lansatec.live.struct.CwFacePoint;
import lansatec.live.struct.LivingImageFrame;

import cn.lansatec.util.ImgUtil;

/**
 * 最佳活体图像: the BGR image of a LivingImageFrame with its face box and key points.
 */
public class FaceLivingImg {
    private final LivingImageFrame frame;

    /**
     * frame.data must hold width x height BGR pixels.
     */
    public FaceLivingImg(LivingImageFrame frame) {
        this.frame = frame;
    }

    /**
     * 整幅图像的 JPEG
     *
     * @param compressionQuality JPEG 质量 0-100
     */
    public byte[] getJpgData(int compressionQuality) {
        Bitmap bitmap = ImgUtil.bgrToBitmap(frame.data, frame.width, frame.height);
        return ImgUtil.bitmapToByte(bitmap, Bitmap.CompressFormat.JPEG, compressionQuality);
    }

    /**
     * 人脸框裁剪图的 JPEG; null when the face box lies outside the image.
     *
     * @param compressionQuality JPEG 质量 0-100
     */
    public byte[] getClipFaceData(int compressionQuality) {
        Bitmap bitmap = ImgUtil.bgrToBitmap(frame.data, frame.width, frame.height);
        Bitmap clip = ImgUtil.cwClipBitmap(bitmap, frame.rectX, frame.rectY, frame.rectWidth, frame.rectHeight, 1f, 1f, null);
        if (clip == null) {
            return null;
        }
        return ImgUtil.bitmapToByte(clip, Bitmap.CompressFormat.JPEG, compressionQuality);
    }

    /**
     * 关键点文本 "x,y;x,y;..."; "" when there are none.
     */
    public String getKeyPointStr() {
        StringBuilder text = new StringBuilder();
        if (frame.keypoints != null) {
            for (CwFacePoint point : frame.keypoints) {
                if (point == null) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append(';');
                }
                text.append(point.x).append(',').append(point.y);
            }
        }
        return text.toString();
    }
}
