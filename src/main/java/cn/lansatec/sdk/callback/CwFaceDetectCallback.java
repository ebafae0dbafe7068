package cn.lansatec.sdk.callback;

import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceInfo;

/**
 * 人脸检测结果回调; called on the detect thread once per detected frame.
 */
public interface CwFaceDetectCallback {

    /**
     * @param toNextStage 1 当前动作完成; 0 或大于1 为提示码; 负数为攻击码
     * @param errcode     检测错误码
     * @param faceCount   人脸数量
     * @param faces       人脸信息, null when no face was found
     * @param frame       被检测的帧
     */
    void onFaceDetect(int toNextStage, int errcode, int faceCount, FaceInfo[] faces, FaceDetectFrame frame);
}
