/*
 * Drives a face-liveness session on FaceDetectSdk for one view. The constructor wires the view to
 * this presenter and its config. initSdk then registers the error callback, initialises with the
 * licence, sets detection parameters and resets the action counter. startLiveness opens a gate so
 * pushDetectFrame forwards camera frames tagged with the current stage, and stopLiveness closes
 * it. Results come back through onFaceDetect, which routes tips, attacks and finished actions to
 * the view. When the last expected action finishes, it collects the best faces, verifies them,
 * encodes them into one joined string and hands a LiveInfo to the view. releaseSdk drops the SDK,
 * config and view, so no other method may be called after it.
 */
package cn.lansatec.libproject.live;

import android.content.Context;
import android.text.TextUtils;

import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.enc.Base64Enc;
import cn.lansatec.libproject.enc.IEnc;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.sdk.callback.CwFaceDetectCallback;
import cn.lansatec.sdk.callback.CwNativeErrorCallback;
import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceInfo;
import cn.lansatec.sdk.entity.live.FaceLivingImg;
import cn.lansatec.sdk.sdk.live.FaceDetectSdk;
import cn.lansatec.sdk.sdk.watermark.WatermarkSdk;
import cn.lansatec.util.LoggerUtil;
import cn.lansatec.util.Util;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Bridge between the live view and the face detect SDK.
 */

public class CwLivePresenter implements CwLiveContract.Presenter, CwFaceDetectCallback, CwNativeErrorCallback {

    /**
     * Tuning values handed to the SDK by name in initSdk; MAX_FACE_NUM is also stamped on every
     * pushed frame.
     */
    private static final float MAX_BRIGHTNESS = 0.95f;
    private static final int DEFAULT_DETECT_OPS = 32;
    private static final float FLOW_THRES = 0.6f;
    private static final int MIN_FACE = 170;
    private static final int MAX_FACE = 280;
    private static final int MAX_FACE_NUM = 1;
    private static final String TAG = "CwLivePresenter";

    /**
     * Sent with each frame, so a change through setDetectOps applies from the next pushed frame.
     */
    private int detectOps = DEFAULT_DETECT_OPS;
    /**
     * Gate read by pushDetectFrame; frames arriving while it is false are dropped on the Java
     * side.
     */
    private volatile boolean pushFrame;
    /**
     * Stamped on every frame and passed to view tips; stages 0 and 1 are exempt from the
     * extraAttackInfo check in onFaceDetect.
     */
    private volatile int stageFlag;
    /**
     * Number of finish events still expected: the configured action count plus one, so with
     * getActionCount() of 2 the third actionType 1 callback triggers verification.
     */
    private volatile int actionCount;
    private Context mContext;
    private CwLiveContract.View mView;
    private CwLiveConfig mConfig;
    private FaceDetectSdk faceDetectSdk;
    private WatermarkSdk watermarkSdk;

    public CwLivePresenter(Context context, CwLiveConfig config,
                    CwLiveContract.View view) {
        // The view is wired before the null checks, so it receives the presenter and config before
        // the fields are assigned.
        view.setPresenter(this);
        view.setLiveConfig(config);
        this.mConfig = Util.checkNotNull(config);
        this.mView = Util.checkNotNull(view);
        this.mContext = Util.checkNotNull(context);
        this.faceDetectSdk = new FaceDetectSdk();
        this.actionCount = config.getActionCount() + 1;
    }


    public void setDetectOps(int detectOps) {
        this.detectOps = detectOps;
    }

    @Override
    public void startLiveness(int actionFlag) {
        // The Java gate and stage are set before the result callback and SDK push flag are
        // enabled.
        pushFrame = true;
        stageFlag = actionFlag;
        faceDetectSdk.cwSetResultCallback(this);
        faceDetectSdk.cwSetPushFrame(true);
    }

    @Override
    public void stopLiveness() {
        // Detaches results and lowers both gates; stageFlag back to 0 also puts the next session
        // in the unchecked stage until startLiveness sets it again.
        faceDetectSdk.cwSetResultCallback(null);
        pushFrame = false;
        faceDetectSdk.cwSetPushFrame(false);
        stageFlag = 0;
    }

    @Override
    public void resetLiveness() {
        faceDetectSdk.cwResetLivenessTarget();
        // Restores the full count, so a new round needs every action again.
        actionCount = mConfig.getActionCount() + 1;
    }

    /**
     * 输入帧数据
     */
    @Override
    public void pushDetectFrame(byte[] frame, int width, int height, int format, int angle, int mirror) {
        if (pushFrame) {
            // frame.length is used as the data size, so the whole array is treated as one frame.
            faceDetectSdk.cwPushFrame(new FaceDetectFrame(frame, frame.length, width, height, mirror,
                    format, angle, detectOps, stageFlag, MAX_FACE_NUM));
        }
    }

    /**
     * 初始化SDK
     *
     * @return the result
     */
    @Override
    public boolean initSdk() {
        //初始化sdk

        LoggerUtil.d("============================================================================");

        // Registered before cwInit so the error callback is already in place during
        // initialisation.
        faceDetectSdk.cwSetErrorCallback(this);
        if (!faceDetectSdk.cwInit(mContext, mConfig.getLicence())) {
            // On failure, no parameters are set and the action counter is not reset.
            return false;
        }
        //初始化业务参数
        faceDetectSdk.cwSetParams("min_face", MIN_FACE);
        faceDetectSdk.cwSetParams("max_face", MAX_FACE);
        faceDetectSdk.cwSetParams("maxFaceNumPerImg", MAX_FACE_NUM);
        faceDetectSdk.cwSetParams("max_brightness", MAX_BRIGHTNESS);
        faceDetectSdk.cwSetParams("flow_thres", FLOW_THRES);
        faceDetectSdk.cwSetParams("mask", 1F);

        //初始化log
        if (!TextUtils.isEmpty(mConfig.getSaveLogoPath())) {
            // The log path is only set when a non-empty path is configured.
            faceDetectSdk.cwSetLogPath(mConfig.getSaveLogoPath());
        }

        //业务库版本信息
        LoggerUtil.i("CwLivePresenter.initSdk: SDK版本信息：" + faceDetectSdk.cwGetVersion());
        // Each successful init starts with a full action count.
        resetLiveness();
        return true;
    }

    /**
     * 释放SDK
     */
    @Override
    public void releaseSdk() {
        //业务库释放资源
        if (faceDetectSdk != null) {
            faceDetectSdk.cwRelease();
            // Fields are nulled after release, so a second call does nothing, but any other method
            // that touches faceDetectSdk, mConfig or mView afterwards would throw.
            faceDetectSdk = null;
        }
        //水印库释放资源
        if (watermarkSdk != null) {
            watermarkSdk.cwRelease();
            watermarkSdk = null;
        }
        mContext = null;
        mConfig = null;
        mView = null;
    }

    /**
     * 业务回调接口
     *
     * @param actionType      当前动作类型: 活体动作或者攻击类型
     * @param extraAttackInfo 攻击的额外信息
     * @param faceNum         输入帧中包含的人脸数量
     * @param info            输入帧中人脸的信息
     * @param detectFrame     当前检测帧
     */
    //CwFaceDetectCallback接口回调,请勿在此处 处理耗时逻辑或者处理业务。
    @Override
    public void onFaceDetect(int actionType, int extraAttackInfo, int faceNum, FaceInfo[] info,
                             FaceDetectFrame detectFrame) {
        // Face info goes to the view on every callback, before the branch below is chosen.
        mView.onFaceInfo(info, faceNum);
        //正面照阶段不校验攻击
        if (extraAttackInfo == 20002 && stageFlag != 0 && stageFlag != 1) {
            mView.onAttack(700);
        } else if (actionType > 20000) {//攻击防护提示语
            mView.onSwitchTips(actionType, stageFlag);
        } else if (actionType > 1 || actionType == 0) {//请对准人脸框,仅支持单人
            mView.onSwitchTips(actionType, stageFlag);
        } else if (actionType == 1) {//活体动作完成
            mView.onActionFinish(stageFlag, detectFrame);
            // The count keeps decreasing past zero, so later finish events are reported but do not
            // verify again until resetLiveness.
            --actionCount;
            if (actionCount == 0) {
                mView.onFrontVerifyStart();
                // The loop asks for up to count best faces and stops at the first null; only index
                // 0 contributes a clipped face, so clipList holds at most one entry while jpgList
                // and feature stay index-aligned.
                int count = mConfig.getFaceHackCount();
                //验证结果
                ArrayList<byte[]> jpgList = new ArrayList<>(count + 1);
                ArrayList<byte[]> clipList = new ArrayList<>(count + 1);
                ArrayList<String> feature = new ArrayList<>(count + 1);
                for (int i = 0; i < count; i++) {
                    FaceLivingImg faceLivingImg = faceDetectSdk.cwGetBestFace(i);
                    if (faceLivingImg == null) {
                        break;
                    }
                    if (i == 0) {
                        clipList.add(faceLivingImg.getClipFaceData(mConfig.getImageCompressionRatio()));
                    }
                    jpgList.add(faceLivingImg.getJpgData(mConfig.getImageCompressionRatio()));
                    feature.add(faceLivingImg.getKeyPointStr());
                }
                // Verification runs even if no best face was returned.
                boolean verifyResult = faceDetectSdk.cwVerifyBestFace();

                IEnc enc = mConfig.getFaceParamsEnc();
                // Falls back to Base64Enc when the config supplies no encoder.
                if (enc == null) {
                    enc = new Base64Enc();
                }
                // Builds image+infoMark+feature per face, joined by the face mark, e.g. two faces
                // give img0 M f0 S img1 M f1.
                StringBuilder joinFace = new StringBuilder();
                String faceInfo;
                for (int i = 0; i < jpgList.size(); i++) {

                    faceInfo = enc.encodeImage(jpgList.get(i))
                            + enc.getFaceInfoSplicingMark()
                            + (enc.encodeString(feature.get(i)));
                    if (i > 0) {
                        joinFace.append(enc.getFaceSplicingMark());
                    }

                    joinFace.append(faceInfo);
                }



                mView.onFrontVerifyEnd(new LiveInfo(jpgList, clipList, feature, null, null,
                        joinFace.toString()), verifyResult);
            }
        } else { //攻击错误提示
            mView.onAttack(actionType);
        }
    }

    /**
     * SDK native层错误回调
     *
     * @param sdkType        SDK类型
     * @param errorCode      错误码
     * @param jniMethodName  native jni方法名字
     * @param algoMethodName 算法方法名字
     */
    @Override
    public void onNativeErrorCallback(int sdkType, int errorCode, String jniMethodName, String algoMethodName) {
        // Native errors are only logged; the session state is not changed here.
        LoggerUtil.e(String.format(Locale.CHINA, "native error info: sdk type = %d," +
                "errorCode = %d,jniMethodName = %s, algoMethodName = %s", sdkType, errorCode, jniMethodName,
                algoMethodName));
    }


}
