package lansatec.live.api;

/**
 * Thin JNI binding. Each native method binds by its name, this class name and package to the
 * lansatec_sdk library that LiveDetector loads before it creates an instance, so renaming any of
 * them breaks the binding. A handle from cwCreateDetector is passed to every per-detector call
 * until cwReleaseDetector. getLastErrorCode reports only the most recent call, so read it right
 * after the call it belongs to. cwVerifyBestImg, cwFaceDetectTrack and cwGetLivingImageSample
 * return untyped objects that LiveDetector casts to a String-keyed Map and reads by fixed key
 * names, so those key names must match on both sides. cwGetLivingImageSample may return null.
 * enableLogger takes no handle, while setLogAndSaveImage is set per handle.
 */
class CwNativeLive {

    /**
     * 返回检测器实例
     *
     * @method cwCreateDetector
     *
     * @param detectMode
     *            检测模式:视频模式/图片模式
     * @param licensePath
     *            证书路径
     * @param modelPath
     *            人脸检测模型路径
     * @param livingPath
     *            活体检测模型路径
     * @param pSearchPath
     *            1:1模型路径
     * @param nSearchPath
     *            1:N模型路径
     * @param extractPath
     *            人脸特征抽取模型路径
     * @return 人脸检测器句柄
     */
    public native long cwCreateDetector(final int detectMode, final String licensePath,
            final String modelPath, final String livingPath, final String pSearchPath,
            final String nSearchPath, final String extractPath);

    /**
     * @method getLastErrorCode
     * @return 上次接口调用后，错误码
     */
    public native int getLastErrorCode();

    /**
     * 释放检测器实例
     *
     * @method cwReleaseDetector
     * @param handle
     *            检测器实例句柄
     */
    public native void cwReleaseDetector(final long handle);

    /**
     * 返回SDK版本信息
     *
     * @method cwGetVersionInfo
     * @param handle
     *            检测器实例句柄
     * @return SDK版本信息
     */
    public native String cwGetVersionInfo(final long handle);

    /**
     *
     * @param handle
     *            检测器实例句柄
     *
     * @method resetLivenessTarget 重置最佳图片
     *
     */
    public native void resetLivenessTarget(final long handle);

    /**
     *
     * @param enable
     *            是否打开日志
     *
     */
    public native void enableLogger(boolean enable);

    /**
     *
     * @param handle
     *            检测器实例句柄
     *
     * @param enable
     *            是否打开日志
     *
     * @param sdkPath
     *            日志文件存放的根文件夹
     * @param enableSaveImage
     *            是否保存图像
     *
     */
    public native void setLogAndSaveImage(long handle, boolean enable, String sdkPath,
            boolean enableSaveImage);

    /**
     * 获取参数
     *
     * @method cwGetParam
     *
     * @param handle
     *            检测器实例句柄
     *
     * @param key
     *            参数名
     *
     * @return 参数值
     */
    public native float cwGetParam(final long handle, final String key);

    /**
     * 设置参数
     *
     * @method cwSetParam
     *
     * @param handle
     *            检测器实例句柄
     *
     * @param key
     *            参数名
     *
     * @param value
     *            参数值
     *
     * @return 设置参数值成功/失败
     */
    public native int cwSetParam(final long handle, final String key, final float value);

    /**
     * 验证最佳活体图像
     * 
     * @method cwVerifyBestImg
     * 
     *
     * @param handle
     *            检测器实例句柄
     *
     * @return 含 "code" 与 "score" 的 Map
     */
    public native Object cwVerifyBestImg(final long handle);

    /**
     * 人脸检测跟踪
     *
     * @method cwFaceDetectTrack
     *
     * @param handle
     *            人脸检测器句柄
     * @param imageData
     *            输入单帧图片的二进制数据
     * @param width
     *            输入单帧图片的宽度
     * @param height
     *            输入单帧图片的高度
     * @param imageStride
     *            输入图片的一行字节数
     * @param imageType
     *            图像格式
     * @param orientation
     *            图片方向
     * @param mirror
     *            镜像
     * @param startX
     *            输入图像ROI起始X坐标
     * @param startY
     *            输入图像ROI起始Y坐标
     * @param timestamp
     *            上层调用传的时间戳
     * @param cropWidth
     *            输入图像的实际宽度
     * @param cropHeight
     *            输入图像的实际高度
     * @param nChannel
     *            输入图像通道数目
     * @param scale
     *            缩放比例
     * @param num
     *            最大人脸数目
     * @param imageMode
     *            检测模式
     *
     * @return 含检测结果的 Map
     */
    public native Object cwFaceDetectTrack(final long handle, final byte[] imageData, final int width, final int height, final int imageStride, final int imageType,
            final int orientation, final int mirror,
            final int startX, final int startY, final long timestamp,
            final int cropWidth, final int cropHeight, final int nChannel, final float scale, final int num, final int imageMode);

    /**
     * 得到最佳活体图像
     * 
     * @method cwGetLivingImageSample
     * 
     *
     * @param index
     *            活体图像的编号
     *
     * @return 含图像数据的 Map，或者 null
     */
    public native Object cwGetLivingImageSample(final long handle, final int index);
}
