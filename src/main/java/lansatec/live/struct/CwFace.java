/*
 * Holds one detected face's results: a score and image index, plus box, keypoints, pose, aligned
 * crop, quality and liveness objects, each created with the face so their fields can be filled in
 * place.
 */
package lansatec.live.struct;

import java.io.Serializable;

public class CwFace implements Serializable {

    /* 人脸得分 */
    public int score;

    /* 图像序号 */
    public int index;

    /* 人脸框 */
    public CwFaceRect rect = new CwFaceRect();

    /* 人脸关键点 */
    public CwFaceKeypt keypt = new CwFaceKeypt();

    /* 人脸姿态 */
    public CwFaceHeadPose headPose = new CwFaceHeadPose();

    /* 人脸对齐图像 */
    public CwFaceAligned aligned = new CwFaceAligned();

    /* 人脸质量信息 */
    public CwFaceQuality quality = new CwFaceQuality();

    /* 活体检测结果 */
    public CwFaceLiveness liveness = new CwFaceLiveness();
}
