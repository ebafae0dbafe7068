/*
 * Copies the model files from assets into the app's files directory, creates a native detector
 * handle over them through LiveDetector, and uses that handle to find faces in a Bitmap and cut
 * each one out. cwInit must succeed before cwClipFace does any work, and cwRelease frees the
 * handle. The instance field handle (0 means no detector) gates every public method, while the
 * static startTime is shared by every instance and feeds the frame timestamps. Clipping compresses
 * the bitmap to JPEG bytes, runs detectTrack, then passes each reported face rectangle to
 * ImgUtil.cwClipBitmap.
 */
package cn.lansatec.libproject.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import lansatec.live.api.LiveDetector;
import lansatec.live.define.CwFaceErrcode;
import lansatec.live.define.CwImageAngle;
import lansatec.live.define.CwImageFormat;
import lansatec.live.define.CwImageMirror;
import lansatec.live.struct.CwFace;
import lansatec.live.struct.CwFaceRect;
import lansatec.live.struct.CwFloat;
import lansatec.live.struct.CwImage;
import lansatec.live.struct.CwInt;

import cn.lansatec.util.ImgUtil;
import cn.lansatec.util.LoggerUtil;
import cn.lansatec.util.assets.AssetsUtil;

import java.io.File;

public class FaceClipSdk {

    private static final String TAG = "FaceDetectSdk";

    /**
     * Native detector handle, 0 when none exists; set only by a successful cwInit and cleared by
     * cwRelease.
     */
    private long handle;
    /**
     * Static, so the last successful cwInit or any cwRelease on any instance sets it for all of
     * them.
     */
    private static long startTime = 0l;
    private static final String MODEL_ASSETS_DIR = "live_models_7_0_1_20210507";

    /**
     * 人脸检测模型 (路径相对于模型拷贝目录)
     */
    private static final String FACE_DETECT_FILE_PATH = MODEL_ASSETS_DIR + File.separator + "faceDetector3_27_dpn";
    /**
     * 质量分析模型 (路径相对于模型拷贝目录)
     */
    private static final String FACE_QUALITY_FILE_PATH = MODEL_ASSETS_DIR + File.separator + "faceanalyze_20210118_quality15.dpn";
    /**
     * 活体模型 (路径相对于模型拷贝目录)
     */
    private static final String FACE_LIVENESS_FILE_PATH = MODEL_ASSETS_DIR + File.separator + "liveness210414_attack119.dpn";
    /**
     * 人脸关键点模型 (路径相对于模型拷贝目录)
     */
    private static final String FACE_KEYPT_DETECT_FILE_PATH = MODEL_ASSETS_DIR + File.separator + "keypt_detect_model_sdm_9pts.bin";
    /**
     * 关键点跟踪 (路径相对于模型拷贝目录)
     */
    private static final String FACE_KEYPT_TRACK_FILE_PATH = MODEL_ASSETS_DIR + File.separator + "keypt_track_model_sdm_9pts.bin";

    /**
     * Init方法，必须首先被调用
     * 将模型从assets拷贝到应用文件目录后创建检测句柄
     *
     * @param context 上下文
     */
    public boolean cwInit(Context context, String licenseFileName) {
        // The trailing separator lets the relative model paths below be appended directly, giving
        // filesDir/MODEL_ASSETS_DIR/<model file>.
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator;
        // The copy runs on every cwInit call, including a re-initialisation, before any existing
        // handle is checked.
        AssetsUtil.copyAsset(context, MODEL_ASSETS_DIR, filePath);

        // A previous detector is released before the field is overwritten; this also zeroes
        // startTime, which is set again only on success.
        if (0 != handle) {
            cwRelease();
        }

        String faceDetectModelPath = filePath + FACE_DETECT_FILE_PATH;
        String faceQualityModelPath = filePath + FACE_QUALITY_FILE_PATH;
        String faceLivenessModelPath = filePath + FACE_LIVENESS_FILE_PATH;
        String faceKeyptDetectModelPath = filePath + FACE_KEYPT_DETECT_FILE_PATH;
        String faceKeyptTrackModelPath = filePath + FACE_KEYPT_TRACK_FILE_PATH;

        CwFaceErrcode errcode = new CwFaceErrcode();
        // The model paths go in as detect, keypoint detect, keypoint track, quality, liveness,
        // which is not the order the constants are declared in.
        handle = LiveDetector.getInstance().createDetector(
                errcode,
                0,
                licenseFileName,
                faceDetectModelPath,
                faceKeyptDetectModelPath,
                faceKeyptTrackModelPath,
                faceQualityModelPath,
                faceLivenessModelPath);

        // A nonzero handle that comes with a nonzero error code still counts as failure. Such a
        // detector is released and the handle stays 0, so cwClipFace returns null.
        if (0 == handle || errcode.getValue() != 0) {
            if (0 != handle) LiveDetector.getInstance().releaseDetector(handle);
            handle = 0;
            return false;
        }
        // The parameter is set only on a handle that passed the check above.
        LiveDetector.getInstance().setParam(handle, "anti_hijacking", new CwFloat(0));
        startTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 人脸裁剪方法
     *
     * @param bitmap      待裁剪图片
     * @param hor_ratio   宽度比例(1/2/3...)
     * @param ver_ratio   高度比例(1/2/3...)
     * @param maxFaceNums 最大的人脸个数
     * @return 裁剪后的人脸图片
     */
    public Bitmap[] cwClipFace(Bitmap bitmap, int maxFaceNums, float hor_ratio, float ver_ratio) {

        // Every failure returns null, so a caller cannot tell "not initialised" from "no face
        // found".
        if (handle == 0) {
            //未初始化
            return null;
        }
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            //待裁剪图片为空
            LoggerUtil.e("人脸裁剪失败，原图为空");
            return null;
        }

        // The image handed to the detector is the JPEG-encoded bitmap at quality 100, while width
        // and height come from the Bitmap itself.
        byte[] facebytes = ImgUtil.bitmapToByte(bitmap, Bitmap.CompressFormat.JPEG, 100);
        CwImage img = new CwImage();
        img.format = new CwImageFormat(6);
        img.mirror = new CwImageMirror(0);
        img.angle = new CwImageAngle(0);
        img.width = bitmap.getWidth();
        img.height = bitmap.getHeight();
        img.data = facebytes;
        img.dataLength = facebytes.length;
        img.stride = 0;
        img.channels = 1;
        // Milliseconds since cwInit, wrapped into 1..1,000,000 so it is never 0; e.g. 2,500,000 ms
        // elapsed gives 500,000 + 1 = 500,001.
        img.timestamp = (System.currentTimeMillis() - startTime) % 1000000 + 1;
        img.extraWidth = 0;
        img.extraHeight = 0;
        img.extraFormat = 0;
        img.extraScale = 0f;

        // The detector fills this array and face_num; a negative maxFaceNums makes this allocation
        // throw NegativeArraySizeException.
        CwFace[] faces = new CwFace[maxFaceNums];
        CwInt face_num = new CwInt(0);
        CwInt track_count = new CwInt(0);
        CwFaceErrcode cwFaceErrcode = LiveDetector.getInstance().detectTrack(handle, img, faces, maxFaceNums, face_num, track_count, 16);

        //如果检测到的人脸数为0直接返回
        if (face_num.getValue() <= 0) {
            LoggerUtil.e("人脸裁剪失败，人脸数量 = " + face_num.getValue() + "，错误码：" + cwFaceErrcode.getValue());
            return null;
        }

        // One crop per reported face, in the detector's order, each taken from the original bitmap
        // with the caller's ratios.
        Bitmap[] clipPic = new Bitmap[face_num.getValue()];
        for (int i = 0; i < face_num.getValue(); i++) {
            CwFaceRect faceRect = faces[i].rect;
            clipPic[i] = ImgUtil.cwClipBitmap(bitmap, faceRect.x, faceRect.y, faceRect.width, faceRect.height, hor_ratio, ver_ratio, null);
        }
        return clipPic;
    }

    /**
     * 释放资源
     */
    public void cwRelease() {
        // Repeat calls do nothing, because the handle is already 0.
        if (0 != handle) {
            LiveDetector.getInstance().releaseDetector(handle);
            handle = 0;
            startTime = 0;
        }
    }
}
