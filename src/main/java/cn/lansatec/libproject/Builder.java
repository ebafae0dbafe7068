/*
 * Static entry point that holds the current live-detection and OCR configs in static fields,
 * starts the matching activity, and keeps face images in static arrays. The launch methods store
 * the given config before starting the activity, so the screens they start can read it back
 * through the getters. A deprecated fluent instance API edits the static live config in place. Its
 * constructor first resets both configs to defaults, so every builder instance shares one state.
 */
package cn.lansatec.libproject;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextThemeWrapper;

import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.callback.FrontLiveCallback;
import cn.lansatec.libproject.callback.ResultCallBack;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.util.Util;

import java.util.ArrayList;
import java.util.List;

public class Builder {

    //活体结果-通过
    @Deprecated
    public static final int FACE_VERFY_PASS = 1;
    //活体结果-未通过
    @Deprecated
    public static final int FACE_VERFY_FAIL = 2;

    /**
     * 活体结果-成功
     */
    public static final int FACE_LIVE_PASS = 1;

    /**
     * 活体结果-失败
     */
    public static final int FACE_LIVE_FAIL = 2;

    /**
     * Both fields start as defaults and are replaced by the launch methods and setters. After
     * clearConfig(true) they are null, so the getters can then return null.
     */
    private static CwOcrConfig cwOcrConfig = new CwOcrConfig();
    private static CwLiveConfig cwLiveConfig = new CwLiveConfig();

    /**
     * Cleared by clearFaceInfo on every live launch, so images from an earlier run do not carry
     * into the next.
     */
    public static byte[] bestFace;        //活体图片

    public static byte[] clipedBestFace;  //剪裁后的人脸图

    /**
     * Launches again with the live config that is currently stored.
     */
    public static void startActivity(Context context, Class activityClass) {
        startLiveActivty(context, cwLiveConfig, activityClass);
    }

    public static void startLiveActivty(Context context, CwLiveConfig cwLiveConfig, Class activityClass) {
        // Stored before the intent is built so the started screen can read it through
        // getCwLiveConfig.
        Builder.cwLiveConfig = Util.checkNotNull(cwLiveConfig);
        Intent intent;
        // With the ready page on, the caller's activityClass opens first. Otherwise LiveActivity
        // opens directly and activityClass is ignored.
        if (cwLiveConfig.isShowReadyPage()) {
            intent = new Intent(context, activityClass);
        } else {
            intent = new Intent(context, LiveActivity.class);
        }
        clearFaceInfo();
        // A context that is neither kind of ContextThemeWrapper (for example an application
        // context) needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof ContextThemeWrapper) && !(context instanceof android.support.v7.view.ContextThemeWrapper)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Puts the code in the resultCode extra of a local broadcast with action
     * action.broadcast.live. Only receivers registered in this process through
     * LocalBroadcastManager get it.
     */
    public static void setFaceResult(Context context, int faceVerifyResult) {
        Intent intent = new Intent("action.broadcast.live");
        intent.setClassName(context.getPackageName(), "LiveBroadcastReceiver");
        intent.putExtra("resultCode", faceVerifyResult);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void startOcrActivity(Context context, CwOcrConfig cwOcrConfig) {
        Builder.cwOcrConfig =  Util.checkNotNull(cwOcrConfig);
        Intent intent;
        // Card types 4 and 5 go to MacaoOcrCameraActivity; every other value goes to OcrActivity.
        if(cwOcrConfig.getCardType()==4 || cwOcrConfig.getCardType()==5) {
            intent = new Intent(context, MacaoOcrCameraActivity.class);
        }else{
            intent = new Intent(context, OcrActivity.class);
        }
        if (!(context instanceof ContextThemeWrapper) && !(context instanceof android.support.v7.view.ContextThemeWrapper)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void clear(boolean clearConfig) {
        clearFaceInfo();
        clearConfig(clearConfig);
    }

    public static void clearFaceInfo() {
        bestFace = null;
        clipedBestFace = null;
    }

    /**
     * true sets both configs to null; false replaces them with fresh defaults. Face images are not
     * touched here.
     */
    public static void clearConfig(boolean clearConfig) {
        if (clearConfig) {
            cwOcrConfig = null;
            cwLiveConfig = null;
        } else {
            cwLiveConfig = new CwLiveConfig();
            cwOcrConfig = new CwOcrConfig();
        }
    }




    /**
     * Built from fixed literals only; no configuration changes it.
     */
    public static String getSdkVersion() {
        return "3in1-offline-" + "v1.0.6" + "." + "20210607"
                + "-OL";
    }

    public static CwLiveConfig getCwLiveConfig() {
        return cwLiveConfig;
    }

    public static void setCwLiveConfig(CwLiveConfig cwLiveConfig) {
        Builder.cwLiveConfig = Util.checkNotNull(cwLiveConfig);
    }

    public static CwOcrConfig getCwOcrConfig() {
        return cwOcrConfig;
    }

    public static void setCwOcrConfig(CwOcrConfig cwOcrConfig) {
        Builder.cwOcrConfig = Util.checkNotNull(cwOcrConfig);
    }

    /**
     * Creating a builder resets the shared static state: it clears the face images and restores
     * both default configs, discarding anything set earlier.
     */
    public Builder() {
        clear(false);
    }

    //region 下面方法为老版本适配的方法

    @Deprecated
    public Builder setLicence(String licence) {
        cwLiveConfig.licence(licence);
        return this;
    }

    @Deprecated
    public Builder setAntiHackMethod(int antiHackMethod) {
        cwLiveConfig.hackMode(antiHackMethod);
        return this;
    }

    @Deprecated
    public Builder isResultPage(boolean resultPage) {
        cwLiveConfig.showSuccessResultPage(resultPage);
        cwLiveConfig.showFailResultPage(resultPage);
        return this;
    }

    @Deprecated
    public Builder setPlaySound(boolean playSound) {
        cwLiveConfig.playSound(playSound);
        return this;
    }

    @Deprecated
    public Builder setLiveTime(int liveTime) {
        cwLiveConfig.actionStageTimeout(liveTime);
        return this;
    }

    @Deprecated
    public Builder setLogImagePath(String logImagePath) {
        cwLiveConfig.saveLogoPath(logImagePath);
        return this;
    }

    @Deprecated
    public Builder setFrontLiveFace(FrontLiveCallback frontLiveFace) {
        cwLiveConfig.frontLiveCallback(frontLiveFace);
        return this;
    }

    @Deprecated
    public Builder setResultCallBack(ResultCallBack resultCallBack) {
        cwLiveConfig.resultCallBack(resultCallBack);
        return this;
    }

    @Deprecated
    public Builder setFrontDetectCallback(FrontDetectCallback frontDetectCallback) {
        cwLiveConfig.frontDetectCallback(frontDetectCallback);
        return this;
    }

    @Deprecated
    public Builder setLives(List<Integer> lives, int liveCount, boolean randomOrder, boolean isLivePicReturn, int liveTime) {
        cwLiveConfig.actionList(lives)
                .actionCount(liveCount)
                .randomAction(randomOrder)
                .returnActionPic(isLivePicReturn)
                .actionStageTimeout(liveTime);
        return this;
    }

    @Deprecated
    public void setFaceResult(Context context, int faceVerifyResult, double comparevalue, String errorlog, String errorcode) {
        setFaceResult(context, faceVerifyResult);
    }

    @Deprecated
    public void setFaceLiveResult(Context context, int result, int reason) {
        setFaceResult(context, reason);
    }

    @Deprecated
    public Builder setEnterGuidePage(boolean enterGuidePage) {
        cwLiveConfig.showReadyPage(enterGuidePage);
        return this;
    }

    @Deprecated
    public Builder isServerLive(boolean value) {
        cwLiveConfig.hackMode(value ? 2 : 1);
        return this;
    }

    @Deprecated
    public Builder isFrontHack(boolean value) {
        cwLiveConfig.hackMode(value ? 1 : 2);
        return this;
    }

    @Deprecated
    public Builder setLiveList(ArrayList<Integer> list) {
        cwLiveConfig.actionList(list);
        return this;
    }

    @Deprecated
    public Builder setLiveCount(int liveCount) {
        cwLiveConfig.actionCount(liveCount);
        return this;
    }

    @Deprecated
    public Builder setLivesPicReturn(boolean livesPicReturn) {
        cwLiveConfig.returnActionPic(livesPicReturn);
        return this;
    }

    //endregion
}
