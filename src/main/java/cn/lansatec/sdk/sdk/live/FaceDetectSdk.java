/*
 * Wraps one native live-face detector. cwInit copies the model files from assets into the app's
 * files directory, creates the detector handle and starts a worker thread; cwRelease interrupts
 * that thread and frees the handle. Camera frames reach the detector through cwPushFrame, which
 * queues them only while cwSetPushFrame(true) is in effect. The worker takes a frame, runs the
 * static cwFaceDetect under this object's lock, then drops frames that piled up meanwhile. Results
 * and native errors go to two static callbacks shared by every instance, and the other detector
 * methods report 20009 through the error callback when no handle exists.
 */
package cn.lansatec.sdk.sdk.live;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import lansatec.live.api.LiveDetector;
import lansatec.live.define.CwFaceErrcode;
import lansatec.live.define.CwImageAngle;
import lansatec.live.define.CwImageFormat;
import lansatec.live.define.CwImageMirror;
import lansatec.live.struct.CwFace;
import lansatec.live.struct.CwFloat;
import lansatec.live.struct.CwImage;
import lansatec.live.struct.CwInt;
import lansatec.live.struct.LivingImageFrame;

import cn.lansatec.sdk.callback.CwFaceDetectCallback;
import cn.lansatec.sdk.callback.CwNativeErrorCallback;
import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceInfo;
import cn.lansatec.sdk.entity.live.FaceLivingImg;
import cn.lansatec.util.assets.AssetsUtil;

import java.io.File;
import java.util.concurrent.PriorityBlockingQueue;

public class FaceDetectSdk {
    /**
     * Index constants intended for cwGetBestFace; nothing else in this class uses them.
     */
    public static final int BEST_FACE_INDEX = 0;
    public static final int BEST_NEXT_FACE_INDEX = 1;

    private static final String TAG = "FaceDetectSdk";

    private static final String MODEL_ASSETS_DIR = "live_models_7_0_1_20210507";
    private static final String FACE_DETECT_FILE_PATH = MODEL_ASSETS_DIR + File.separator + "faceDetector3_27_dpn";
    private static final String FACE_QUALITY_FILE_PATH = MODEL_ASSETS_DIR + File.separator + "faceanalyze_20210118_quality15.dpn";
    private static final String FACE_LIVENESS_FILE_PATH = MODEL_ASSETS_DIR + File.separator + "liveness210414_attack119.dpn";
    private static final String FACE_KEYPT_DETECT_FILE_PATH = MODEL_ASSETS_DIR + File.separator + "keypt_detect_model_sdm_9pts.bin";
    private static final String FACE_KEYPT_TRACK_FILE_PATH = MODEL_ASSETS_DIR + File.separator + "keypt_track_model_sdm_9pts.bin";

    /**
     * Both counters are reset together by the worker about once a second. pushFrameCount is
     * incremented on the caller's thread in cwPushFrame, and detectFrameCount on the worker
     * thread.
     */
    private int detectFrameCount;// 每秒检测帧率

    private int pushFrameCount;// 每秒推帧率
    //视频算法handle
    private long handle;
    /**
     * Set by a successful cwInit and never set back to null, so cwPushFrame's null check only
     * rejects pushes made before the first successful init.
     */
    private Thread videoThread;
    //是否接收推帧
    private volatile boolean pushFrame;
    //队列
    private final PriorityBlockingQueue<FaceDetectFrame> mFrameQueue = new PriorityBlockingQueue<>();
    //人脸检测结果回调
    private static CwFaceDetectCallback mCwFaceDetectCallback;
    //算法异常回调
    private static CwNativeErrorCallback mCwNativeErrorCallback;

    /**
     * Start of the current one-second rate window. It is 0 until the first accepted push, and the
     * worker resets it each time it logs the rates.
     */
    private long startTime;

    /**
     * 初始化
     *
     * @param context 安卓上下文
     * @param licence 授权文件
     */
    public boolean cwInit(Context context, String licence) {
        boolean result = false;
        // copyAsset is called on every init, before any handle work, so the models are in place
        // even when creation then fails.
        String dir = context.getFilesDir().getAbsolutePath() + File.separator;
        AssetsUtil.copyAsset(context, MODEL_ASSETS_DIR, dir);

        // Re-initialising releases the old detector and interrupts its thread first. cwRelease
        // also clears both callbacks; the error callback is set again so init errors still reach
        // it, while the result callback must be set again after cwInit.
        if (0L != handle) {
            CwNativeErrorCallback errorCallback = mCwNativeErrorCallback;
            cwRelease();
            cwSetErrorCallback(errorCallback);
        }

        // Each model path is the files directory plus the asset subfolder, matching the
        // destination that copyAsset was given.
        final String faceDetectFilePath = dir + FACE_DETECT_FILE_PATH;//算法模型
        final String faceQualityEvalFilePath = dir + FACE_QUALITY_FILE_PATH;
        final String faceLivenessFilePath = dir + FACE_LIVENESS_FILE_PATH;
        final String faceKeyptSDMDetectFilePath = dir + FACE_KEYPT_DETECT_FILE_PATH;
        final String faceKeyptSDMTrackFilePath = dir + FACE_KEYPT_TRACK_FILE_PATH;

        CwFaceErrcode cwErrCode = new CwFaceErrcode();
        //第1个参数cwErrCode用来传出错误码
        //第3个参数是licence，字符串的形式传入
        //第4个参数是人脸检测模型，字符串的形式传入
        //第5个参数是关键点检测模型，字符串的形式传入
        //第6个参数是关键点跟踪模型，字符串的形式传入
        //第7个参数是质量评估模型，字符串的形式传入
        //第8个参数是假脸检测模型，字符串的形式传入
        handle = LiveDetector.getInstance().createDetector(cwErrCode,
                0,
                licence,
                faceDetectFilePath,
                faceKeyptSDMDetectFilePath,
                faceKeyptSDMTrackFilePath,
                faceQualityEvalFilePath,
                faceLivenessFilePath
        );
        Log.w("cm_init", 0 != handle ? "success" : String.format("cwErrCode(%d)", cwErrCode.getValue()));
        // Success needs both a non-zero handle and error value 0. Only then is a worker thread
        // started and true returned; any other outcome is reported through the error callback.
        if (0L != handle && cwErrCode.getValue() == 0) {
            videoThread = new Thread(new FrameDetectRunnable(), "cwFaceDetect");
            videoThread.start();
            result = true;
        } else {
            cwOnNativeErrorCallback(cwErrCode.getValue(), "cwCreateHandle", "cwCreateDetector");
        }
        return result;
    }

    /**
     * 释放; waits for a detection running on the detect thread to end.
     */
    public synchronized boolean cwRelease() {
        boolean result = false;

        // Pushing is turned off first so that cwPushFrame empties the queue instead of adding to
        // it. The interrupt makes the worker leave its loop, including when it is blocked in
        // take().
        cwSetPushFrame(false);
        if (null != videoThread) videoThread.interrupt();

        // Callbacks are cleared only on an actual release. A release without a handle reports
        // 20009 and returns false, leaving both callbacks in place.
        if (0L == handle) {
            cwOnNativeErrorCallback(20009, "cwDestroyHandle", "NULL");
        } else {
            LiveDetector.getInstance().releaseDetector(handle);
            handle = 0L;
            cwSetResultCallback(null);
            cwSetErrorCallback(null);
            result = true;
        }
        return result;
    }

    /**
     * 获取参数
     */
    public Float cwGetParams(String cwKey) {
        Float value = null;

        if (0L == handle) {
            cwOnNativeErrorCallback(20009, "cwGetParams", "NULL");
        } else {
            CwFloat cwFloat = new CwFloat();
            //key 为不同参数名的字符串定义，请参见CwFaceParam各项。
            CwFaceErrcode errcode = LiveDetector.getInstance().getParam(handle, cwKey, cwFloat);
            // A null error object is reported as -1. The method returns null on any failure, so
            // callers must check for null before unboxing.
            if (errcode != null && errcode.getValue() == 0) {
                value = cwFloat.getValue();// 获取参数值
            } else {
                // 返回错误码
                cwOnNativeErrorCallback(errcode == null ? -1 : errcode.getValue(), "cwGetParams", "cwGetParam");
            }
        }
        return value;
    }


    /**
     * 设置参数
     */
    public int cwSetParams(String cwKey, float val) {
        // Returns 0 on success and the native code on failure; it stays -1 when there is no handle
        // or no error object.
        int result = -1;

        if (0L == handle) {
            cwOnNativeErrorCallback(20009, "cwSetParams", "NULL");
        } else {
            //@param key 为不同参数名的字符串定义，请参见CwFaceParam各项。
            //@param val 为需要配置的参数值。
            CwFaceErrcode errcode = LiveDetector.getInstance().setParam(handle, cwKey, new CwFloat(val));

            if (errcode != null && errcode.getValue() == 0) {
                result = 0;
            } else {
                // 返回错误码
                cwOnNativeErrorCallback(errcode == null ? -1 : errcode.getValue(), "cwSetParams", "cwSetParam");
                if (errcode != null) {
                    result = errcode.getValue();
                }
            }
        }
        return result;
    }

    /**
     * 获取最佳人脸图像
     */
    public FaceLivingImg cwGetBestFace(int index) {
        FaceLivingImg faceLivingImg = null;

        if (0L == handle) {
            cwOnNativeErrorCallback(20009, "cwFaceDetect", "NULL");
        } else {
            LivingImageFrame frame = new LivingImageFrame();
            // A non-zero code is reported and yields null. A frame without data also yields null,
            // but without any report.
            CwFaceErrcode errcode = LiveDetector.getInstance().getLivingImageSample(handle, index, frame);
            if (errcode.getValue() != 0) {
                cwOnNativeErrorCallback(errcode.getValue(), "cwGetLivingImageSample", "NULL");
            } else if (null != frame && null != frame.data) {
                faceLivingImg = new FaceLivingImg(frame);
            }
        }
        return faceLivingImg;
    }

    /**
     * 是否通过
     */
    public boolean cwVerifyBestFace() {
        boolean verify = false;

        if (0L == handle) {
            cwOnNativeErrorCallback(20009, "cwVerifyBestFace", "");
        } else {
            CwFloat cwFloat = new CwFloat();
            // Only the return code decides the result; the value written into cwFloat is not
            // passed back.
            int errcode = LiveDetector.getInstance().verifyBestImg(handle, cwFloat);
            if (errcode == 0) verify = true;
        }
        return verify;
    }

    /**
     * 重置活体检测目标
     */
    public boolean cwResetLivenessTarget() {
        boolean result = false;
        if (0L == handle) {
            cwOnNativeErrorCallback(20009, "cwResetLivenessTarget", "");
        } else {
            LiveDetector.getInstance().resetLivenessTarget(handle);
            result = true;
        }
        return result;
    }

    /**
     * 设置日志
     */
    public boolean cwSetLogPath(String logPath) {
        boolean result = true;
        // An empty or null path skips directory creation but still configures logging. If a
        // directory cannot be created, the method returns false before the handle is checked, so
        // no 20009 is reported in that case.
        if (!TextUtils.isEmpty(logPath)) {
            File parentDir = new File(logPath);
            if (!parentDir.exists()) {
                if (!parentDir.mkdirs()) return false;
            }
        }

        if (0L == handle) {
            cwOnNativeErrorCallback(20009, "cwSetLog", "");
            result = false;
        } else {
            LiveDetector.getInstance().configureLogging(handle, true, logPath, true);
        }
        return result;
    }

    /**
     * 获取版本
     */
    public String cwGetVersion() {
        String version = null;
        if (0L == handle) {
            cwOnNativeErrorCallback(20009, "cwGetVersion", "");
        } else {
            version = LiveDetector.getInstance().getVersionInfo(handle);
        }
        return version;
    }

    /**
     * 设置人脸检测结果回调
     */
    public void cwSetResultCallback(CwFaceDetectCallback callback) {
        // Writes a static field, so the callback set here also receives results produced by every
        // other instance.
        mCwFaceDetectCallback = callback;
    }

    /**
     * 设置异常回调
     */
    public void cwSetErrorCallback(CwNativeErrorCallback callback) {
        mCwNativeErrorCallback = callback;
    }

    private static void cwOnNativeErrorCallback(int errcode, String funcName, String desc) {
        if (null != mCwNativeErrorCallback) {
            // Errors sent from this class always pass 1 as the first callback argument.
            mCwNativeErrorCallback.onNativeErrorCallback(1, errcode, funcName, desc);
        }
    }

    /**
     * 人脸检测结果回调到上层
     */
    private static void cwOnFaceDetectCallback(int toNextStage, int errcode, int faceCount, FaceInfo[] faces, FaceDetectFrame faceDetectFrame) {
        if (null != mCwFaceDetectCallback) {
            mCwFaceDetectCallback.onFaceDetect(toNextStage, errcode, faceCount, faces, faceDetectFrame);
        }
    }

    /**
     * 人脸检测
     */
    public static int cwFaceDetect(long handle, byte[] data, long timestamp, int width, int height, int format, int angle, int mirror, int ops, int stage, int maxFaceNum) {
        //检查handle
        if (0L == handle) {
            // These early exits return their code directly and report it through the error
            // callback; the result callback is not called for them.
            cwOnNativeErrorCallback(20009, "cwFaceDetect", "NULL");
            return 20009;
        }
        //检查data
        if (null == data) {
            cwOnNativeErrorCallback(20000, "cwFaceDetect", "NULL");
            return 20000;
        }
        //检查data的size是否是(IMAGE_FORMAT)image_data与(int)width×(int)height相符。
        int size = data.length;
        boolean frameSizeCheckSuccess;
        // Expected byte size by format: 0 needs one byte per pixel, 1 needs three, 2 needs four,
        // and 3 to 5 need one and a half. For example, 640x480 in format 3 needs 640*480*3/2 =
        // 460800 bytes. Any other format value skips the check.
        switch (format) {
            case 0:
                frameSizeCheckSuccess = (size == width * height);
                break;
            case 1:
                frameSizeCheckSuccess = (size == width * height * 3);
                break;
            case 2:
                frameSizeCheckSuccess = (size == width * height * 4);
                break;
            case 3:
            case 4:
            case 5:
                frameSizeCheckSuccess = (size == (width * height * 3 / 2));
                break;
            default:
                // 其他格式不做大小检查
                frameSizeCheckSuccess = true;
                break;
        }

        if (!frameSizeCheckSuccess) {
            cwOnNativeErrorCallback(20001, "cwFaceDetect", "NULL");
            return 20001;
        } else {
            //构造CwImage，数据源为image_data，图像参数由成员变量属性决定。
            CwImage image = new CwImage();
            // format, angle and mirror are wrapped as given. The image refers to the caller's data
            // array, relativeTime is always set to 0, and timestamp is passed through.
            image.format = new CwImageFormat(format);
            image.angle = new CwImageAngle(angle);
            image.mirror = new CwImageMirror(mirror);
            //填写原始图像的宽度（以像素为单位）。
            image.width = width;
            //填写原始图像的高度（以像素为单位）。
            image.height = height;

            //填写原始图像二进制数组。
            image.data = data;
            //填写原始图像二进制数组对应的字节长度。
            image.dataLength = data.length;
            //填写原始图像的相对时间（以毫秒为单位）用来区分每帧图像时间顺序。
            image.relativeTime = 0;
            //填写检测功能配置项。
            image.stage = stage;
            //填写原始图像的时间戳。
            image.timestamp = timestamp;

            //构造存储人脸信息数组。
            CwFace[] faces = new CwFace[maxFaceNum];
            // The faces array has maxFaceNum slots, so a negative value throws
            // NegativeArraySizeException when it is allocated.
            CwInt outCountFace = new CwInt(0);//输出：检测到的人脸数量。
            CwInt toNextStage = new CwInt(0);//输出：提示是否进入下一阶段，0为继续检，1为进入下一阶段。
            //调用检测跟踪，faces用来传出检测得到的人脸，maxFaceNum表示指定检测人脸总数。
            CwFaceErrcode errcode = LiveDetector.getInstance().detectTrack(handle, image, faces, maxFaceNum, outCountFace, toNextStage, ops);
            Log.w("cm_cwFaceDetectTrack", "face=" + outCountFace.value + " err=" + errcode.getValue() + " to_next_stage = " + toNextStage.value);

            //有检测到人脸
            FaceInfo[] facesInfo = null;
            // Only the first outCountFace slots of faces are read. With no face, facesInfo stays
            // null rather than an empty array, and the callback still fires with the native error
            // code and toNextStage.
            if (outCountFace.getValue() > 0) {
                facesInfo = new FaceInfo[outCountFace.getValue()];
                for (int i = 0; i < outCountFace.getValue(); i++) {
                    facesInfo[i] = new FaceInfo(faces[i]);
                }
            }
            // The frame handed to the callback is rebuilt from the arguments, and timestamp is not
            // among them.
            FaceDetectFrame faceDetectFrame = new FaceDetectFrame(
                    data,
                    data.length,
                    width,
                    height,
                    mirror,
                    format,
                    angle,
                    ops,
                    stage,
                    maxFaceNum
            );
            cwOnFaceDetectCallback(toNextStage.getValue(), errcode.getValue(), outCountFace.getValue(), facesInfo, faceDetectFrame);
            return errcode.getValue();
        }
    }

    /**
     * 推送图片到检测队列
     */
    public void cwPushFrame(FaceDetectFrame faceDetectFrame) {
        // A rejected push also empties the queue, so frames left over from before pushing was
        // turned off are dropped rather than detected later.
        if (!pushFrame || null == videoThread || null == faceDetectFrame) {
            //清空
            mFrameQueue.clear();
            return;
        }
        if (0L == startTime) {
            startTime = System.currentTimeMillis();
        }
        pushFrameCount++;
        //添加
        mFrameQueue.put(faceDetectFrame);
    }

    public void cwSetPushFrame(boolean enabled) {
        pushFrame = enabled;
    }

    private class FrameDetectRunnable implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                // While pushing is off, the loop keeps re-checking the flag and the interrupt
                // status without taking frames or sleeping.
                if (!pushFrame) {
                    //没有接收到推帧指令可以写其他逻辑
                    continue;
                }
                // Each pass blocks in take() until a frame arrives. After detection it clears the
                // queue, so frames pushed while a detection runs are never detected.
                try {
                    //每次会取一个
                    FaceDetectFrame faceDetectFrame = mFrameQueue.take();
                    //推给算法检测
                    // Holds the lock cwRelease takes, so the detector is not freed during a
                    // detection.
                    synchronized (FaceDetectSdk.this) {
                        cwFaceDetect(
                                handle,
                                faceDetectFrame.getData(),
                                faceDetectFrame.getTimestamp(),
                                faceDetectFrame.getWidth(),
                                faceDetectFrame.getHeight(),
                                faceDetectFrame.getFormat(),
                                faceDetectFrame.getAngle(),
                                faceDetectFrame.getMirror(),
                                faceDetectFrame.getOps(),
                                faceDetectFrame.getStage(),
                                faceDetectFrame.getMaxFaceNum()
                        );
                    }
                    detectFrameCount++;
                    // Rates are logged after a detection once more than 1000 ms have passed since
                    // startTime. For example, 30 pushes and 12 detections in that window log 30
                    // and 12, then both counters restart from 0.
                    if ((System.currentTimeMillis() - startTime) > 1000) {
                        Log.i(TAG, String.format("每秒推帧率：%d，每秒检测帧率：%d", pushFrameCount, detectFrameCount));
                        startTime = System.currentTimeMillis();
                        pushFrameCount = 0;
                        detectFrameCount = 0;
                    }
                    //清空
                    mFrameQueue.clear();
                } catch (InterruptedException e) {
                    // take() clears the flag; set it again so that the loop ends.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
