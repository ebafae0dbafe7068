/*
 * Runs an action-based liveness check on the camera preview. Each camera open restarts detection,
 * every preview frame goes to the presenter, and the presenter's callbacks (tips, action finished,
 * attack, front verification) drive the flow. Progress through the randomly chosen action list is
 * kept in currentStep. Each timed step (step view, voice, countdown ticks, starting the next
 * action) is a delayed message on one handler, so onPause can cancel all of them at once. When the
 * countdown reaches zero or an attack is seen, one action group is used up and detection restarts
 * while more than one group remains. Otherwise the flow ends in a timeout dialog or a final
 * result, which doCallback and start2ResultPage each let through at most once.
 */
package cn.lansatec.libproject.live;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.MainHandler;
import cn.lansatec.libproject.base.CwBaseFragment;
import cn.lansatec.libproject.camera.CwCameraView;
import cn.lansatec.libproject.camera.Size;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceInfo;
import cn.lansatec.util.LoggerUtil;
import cn.lansatec.util.PermissionUtil;
import cn.lansatec.util.ThreadManager;
import cn.lansatec.util.UiUtil;
import cn.lansatec.util.Util;

import java.util.List;
import java.util.Locale;

public class CwBaseLiveFragment extends CwBaseFragment implements CwLiveContract.View {
    // 动作通过的提示音类型
    public static final int VOICE_TYPE_PASS = 6;

    /**
     * Delay in milliseconds before detection of the next action starts when sound is enabled. The
     * UI update uses the 1000 ms value below, so detection begins 300 ms after the step view
     * changes.
     */
    private static final int DEFAULT_DEALY_ACTION_DETECT = 1300;
    private static final int DEFAULT_DEALY_UPDATE_UI = 1000;

    /**
     * Message codes handled by the handler below. Any other code is passed to
     * dispatchHandleMessage, so subclass codes must not reuse 2000 to 2008.
     */
    private final int MESSAGE_UPDATE_TIPS = 2000;
    private final int MESSAGE_ACTION_FINISH = 2001;
    private final int MESSAGE_SHOW_HACK_DIALOG = 2002;
    private final int MESSAGE_COUNT_DOWN = 2003;

    private final int MESSAGE_STEP_VIEW = 2004;
    private final int MESSAGE_PLAY_VOICE = 2005;
    private final int MESSAGE_SET_MAX_PROGRESS = 2006;
    private final int MESSAGE_DISMISS_PROGRESS = 2007;

    private final int MESSAGE_INIT_FAIL = 2008;

    // 当前检测的动作序列
    private List<Integer> execActionList;
    // 当前检测动作索引
    private int currentStep = 0;
    /**
     * lastTipsId and lastTipsTime throttle onSwitchTips: the last info value shown and when it was
     * shown.
     */
    private int lastTipsId;
    private long lastTipsTime;
    protected CwLiveConfig mConfig;
    protected CwLiveContract.Presenter mPresenter;

    /**
     * Starts as 0x0, so the first camera reporting a real resolution always triggers
     * adjustPreviewView.
     */
    private Size size = new Size(0, 0);

    /**
     * One-shot guards. isStartActivity stops repeated result-page requests, and isSetResult stops
     * repeated result delivery in doCallback.
     */
    private boolean isStartActivity;
    private boolean isSetResult;

    private LiveBroadcastReceiver liveBroadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;

    CwLiveCallback mCwLiveCallback = null;

    protected void setCwLiveCallback(CwLiveCallback cwLiveCallback) {
        mCwLiveCallback = cwLiveCallback;
    }

    /**
     * All UI and flow steps run here. Returning false lets the handler's own handleMessage run as
     * well, as defined by Handler.Callback.
     */
    protected final MainHandler handler = new MainHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE_TIPS:
                    updateTipsView(msg.arg1, msg.arg2);
                    break;
                // Despite its name, this code starts detection of the action in arg1.
                // startNextActionDetect posts it after its delay.
                case MESSAGE_ACTION_FINISH:
                    LoggerUtil.d("CwBaseLiveFragment.startNextActionDetect：开始检测下一个动作：" + msg.arg1);
                    mPresenter.startLiveness(msg.arg1);
                    break;
                case MESSAGE_SHOW_HACK_DIALOG:
                    showHackDialog();
                    break;
                // Each tick shows arg1, decrements it and reposts after 1000 ms. For example,
                // starting at 3 shows 3, 2 and 1, and the tick after that, about three seconds in,
                // takes the expiry branch.
                case MESSAGE_COUNT_DOWN: {
                    if (msg.arg1 > 0) {
                        updateProgressBar(msg.arg1);
                        msg.arg1 -= 1;
                        Message message = handler.obtainMessage(MESSAGE_COUNT_DOWN, msg.arg1, 0);
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        mPresenter.stopLiveness();
                        // A timeout uses up one action group: with 3 groups it drops to 2 and the
                        // whole sequence restarts, and only at 1 group is the timeout dialog
                        // shown.
                        if (mConfig.getActionGroup() > 1) {
                            mConfig.actionGroup(mConfig.getActionGroup() - 1);
                            restartActionDetect();
                        } else {
                            showTimeOutDialog();
                        }
                    }
                }
                break;

                case MESSAGE_STEP_VIEW: {
                    updateStepView(msg.arg1);
                }
                break;
                case MESSAGE_PLAY_VOICE: {
                    startTipsVoice(msg.arg1);
                }
                break;
                case MESSAGE_SET_MAX_PROGRESS: {
                    setMaxProgress(msg.arg1);
                }
                break;
                case MESSAGE_DISMISS_PROGRESS: {
                    dismissProgress(msg.arg1);
                }
                break;
                case MESSAGE_INIT_FAIL:
                    onInitFail();
                    break;
                default: {
                    dispatchHandleMessage(msg);
                }
                break;
            }
            return false;
        }
    });

    /**
     * Called through the handler after initSdk fails on a worker thread. needResultPage is true,
     * so the result page is requested even when callbacks are configured.
     */
    private void onInitFail() {
        LoggerUtil.e("CwBaseLiveFragment.onCreateView：SDK初始化失败");
        doCallback(true, false, false, 720, null);
    }

    protected CwCameraView cwCameraView;
    protected CwCameraView.Callback cameraCallback = new CwCameraView.Callback() {
        @Override
        public void onCameraOpened(CwCameraView cameraView) {
            super.onCameraOpened(cameraView);

            // The preview is laid out again only when the resolution changes, not on every reopen.
            if (!size.equals(cameraView.getResolutionSize())) {
                size = cameraView.getResolutionSize();
                int orientation = getResources().getConfiguration().orientation;
                adjustPreviewView(size, UiUtil.getScreenSize(getContext()), orientation);
            }

            // Every camera open, including the one after onResume, restarts the sequence from step
            // 0 with a new action list.
            restartActionDetect();
            startPreviewAnim();
        }

        @Override
        public void onPreviewFrame(CwCameraView cameraView, byte[] data, int width, int height, int format, int angle, int mirror) {
            super.onPreviewFrame(cameraView, data, width, height, format, angle, mirror);
            // The presenter receives every preview frame along with its rotation angle and mirror
            // flag.
            mPresenter.pushDetectFrame(data, width, height, format, angle, mirror);
        }

    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 注册检测结果广播
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.broadcast.live");
        liveBroadcastReceiver = new LiveBroadcastReceiver();
        localBroadcastManager.registerReceiver(liveBroadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initSdk runs on a worker thread. Only the failure is handed back, as a handler message,
        // so onInitFail runs on the handler's thread.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                if (!mPresenter.initSdk()) {
                    handler.sendEmptyMessage(MESSAGE_INIT_FAIL);
                }
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stopLiveness();
        stopCountDown();
        stopTipsVoice();

        // Steps back past the action that was in progress. restartActionDetect later sets
        // currentStep to 0 anyway.
        if (currentStep > 0) {
            currentStep = currentStep - 1;
        }

        stopPreviewAnim();
        closeCamera();
        // Drops every pending delayed step, including the voice, step view, detection start and
        // countdown ticks, so none of them fires while paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissHackDialog();
        dismissTimeOutDialog();
        // The SDK is released on a worker thread, the same way it was initialised.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                mPresenter.releaseSdk();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (localBroadcastManager != null && liveBroadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(liveBroadcastReceiver);
        }
    }

    @Override
    public final void setPresenter(CwLiveContract.Presenter presenter) {
        // Both setters reject null. They must run before the lifecycle methods that use mPresenter
        // and mConfig.
        mPresenter = Util.checkNotNull(presenter);
    }

    @Override
    public final void setLiveConfig(CwLiveConfig config) {
        mConfig = Util.checkNotNull(config);
    }

    protected final void openCamera() {
        // The camera is touched only while the permission is granted. The callback is added before
        // start so onCameraOpened reaches this fragment.
        if (PermissionUtil.checkPremissions(getContext(), Manifest.permission.CAMERA)) {
            LoggerUtil.d("CwBaseLiveFragment.openCamera：打开相机");
            cwCameraView.addCallback(cameraCallback);
            cwCameraView.start();
        }
    }

    protected final void closeCamera() {
        // Stops the camera first, then removes the callback, so no late frame is pushed after
        // removal.
        if (PermissionUtil.checkPremissions(getContext(), Manifest.permission.CAMERA)) {
            LoggerUtil.d("CwBaseLiveFragment.closeCamera：关闭相机");
            cwCameraView.stop();
            cwCameraView.removeCallback(cameraCallback);
        }
    }

    protected final int getCurrentAction() {
        // startNextActionDetect post-increments currentStep, so the running action sits at
        // currentStep - 1. For example, with the list [1, 3, 5], after the first start currentStep
        // is 1 and this returns 1. This requires restartActionDetect to have set execActionList.
        return currentStep == 0 ? execActionList.get(currentStep) : execActionList.get(currentStep - 1);
    }

    /**
     * The progress messages use the same delay as the step view, so the countdown UI appears
     * together with the new step.
     */
    private void startCountDown(int delayTime, int seconds) {
        // 先停止之前的倒计时
        stopCountDown();
        LoggerUtil.d("CwBaseLiveFragment.startCountDown：开始倒计时，倒计时时间：" + seconds);
        // A timeout of 0 or less posts no ticks, so this action never expires on its own.
        if (seconds <= 0) {
            LoggerUtil.d("CwBaseLiveFragment.startCountDown：倒计时时间<=0，隐藏倒计时控件：");
            Message message = handler.obtainMessage(MESSAGE_DISMISS_PROGRESS, View.INVISIBLE, 0);
            handler.sendMessageDelayed(message, delayTime);
        } else {
            // These three are posted in this order with the same delay. The bar is therefore made
            // visible and given its maximum before the first tick updates it.
            Message message = handler.obtainMessage(MESSAGE_DISMISS_PROGRESS, View.VISIBLE, 0);
            handler.sendMessageDelayed(message, delayTime);

            message = handler.obtainMessage(MESSAGE_SET_MAX_PROGRESS, seconds, 0);
            handler.sendMessageDelayed(message, delayTime);

            message = handler.obtainMessage(MESSAGE_COUNT_DOWN, seconds, 0);
            handler.sendMessageDelayed(message, delayTime);
        }
    }

    private void stopCountDown() {
        LoggerUtil.d("CwBaseLiveFragment.stopCountDown：停止倒计时");
        // Removes only pending ticks. Already posted show/hide and max-progress messages still
        // run.
        handler.removeMessages(MESSAGE_COUNT_DOWN);
    }

    // 分组动作完成的结果提示或引导Callback
    @Override
    public final void onSwitchTips(int info, int action) {
        // A tip is shown only if it differs from the last one and at least 1000 ms have passed
        // since then. For example, info 5 at t=0 is shown, info 7 at t=400 is dropped, info 7 at
        // t=1200 is shown, and a repeated 7 is then dropped.
        if (lastTipsId != info && System.currentTimeMillis() - lastTipsTime >= 1000) {
            LoggerUtil.d(String.format(Locale.CHINA, "CwBaseLiveFragment.onSwitchTips：更新提示信息（info = %d,antion = %d）", info, action));

            lastTipsId = info;
            lastTipsTime = System.currentTimeMillis();

            // Posted to the handler, so updateTipsView runs on the handler's thread whatever
            // thread called this method.
            handler.obtainMessage(MESSAGE_UPDATE_TIPS, info, action).sendToTarget();

        }
    }

    @Override
    public final void onActionFinish(int action, FaceDetectFrame bestFrame) {
        if (mCwLiveCallback != null) {
            mCwLiveCallback.onActionFinished(action);
        }
        LoggerUtil.d("CwBaseLiveFragment.onActionFinish：动作检测通过，当前动作：" + action);

        mPresenter.stopLiveness();
        stopCountDown();

        // No pass sound is played after action 1, the preparation action.
        if (getCurrentAction() != 1) {
            startTipsVoice(VOICE_TYPE_PASS);
        }

        // With sound, the UI updates at 1000 ms and detection starts at 1300 ms; without sound, at
        // 200 ms and 500 ms. Once currentStep equals the list size, nothing more is scheduled
        // here.
        if (currentStep < execActionList.size()) {
            startNextActionDetect(mConfig.isPlaySound() ? DEFAULT_DEALY_UPDATE_UI : DEFAULT_DEALY_UPDATE_UI / 5, mConfig.isPlaySound() ? DEFAULT_DEALY_ACTION_DETECT : DEFAULT_DEALY_UPDATE_UI / 2);
        }
    }

    @Override
    public final void onFrontVerifyStart() {
        LoggerUtil.d("CwBaseLiveFragment.onFrontVerifyStart：所有动作全部检测通过，开启前端验证");
        mPresenter.stopLiveness();
        stopCountDown();
        // Detection and the countdown are stopped first, so no tick can trigger a restart while
        // the hack dialog shows 200 ms later.
        handler.sendEmptyMessageDelayed(MESSAGE_SHOW_HACK_DIALOG, DEFAULT_DEALY_UPDATE_UI / 5);
    }

    @Override
    public final void onFrontVerifyEnd(LiveInfo livenessResult, boolean result) {
        LoggerUtil.d("CwBaseLiveFragment.onFrontVerifyEnd：前端防Hack验证结果：" + result);
        // Reports 706 only when front hack checking is enabled and the check failed; every other
        // case reports 618.
        doCallback(false, true, result, mConfig.isFrontHack() ? (!result ? 706 : 618) : 618, livenessResult);
    }

    @Override
    public final void onAttack(int errorCode) {
        LoggerUtil.d("CwBaseLiveFragment.onAttack：检测到攻击，攻击类型：" + errorCode);

        mPresenter.stopLiveness();
        // Handled like a countdown expiry: while more than one group remains, a group is used up
        // and the sequence restarts. On the last group, errorCode is reported and the result page
        // requested.
        if (mConfig.getActionGroup() > 1) {
            mConfig.actionGroup(mConfig.getActionGroup() - 1);
            restartActionDetect();
        } else {
            doCallback(true, false, false, errorCode, null);
        }
    }

    @Override
    public void onFaceInfo(FaceInfo[] faceInfos, int faceNum) {
    }


    protected final void startNextActionDetect(int updateUiDelayTime, int startNextActionDelayTime) {
        // Does nothing once every action has started, so an extra call after the last action is
        // ignored.
        if (execActionList.size() != currentStep) {
            // 获取下一个动作
            int action = execActionList.get(currentStep++);
            // 更新步骤View
            Message message = handler.obtainMessage(MESSAGE_STEP_VIEW, action, 0);
            handler.sendMessageDelayed(message, updateUiDelayTime);
            // 准备动作使用准备阶段超时，其他动作使用动作阶段超时
            int timeOut = action == 1 ? mConfig.getPrepareStageTimeout() : mConfig.getActionStageTimeout();
            // Action 1 replaces the caller's detection delay with 1500 ms with sound, or 1000 ms
            // without.
            if (action == 1) {
                startNextActionDelayTime = mConfig.isPlaySound() ? DEFAULT_DEALY_UPDATE_UI + 500 : DEFAULT_DEALY_UPDATE_UI;
            }
            // The countdown starts with the UI delay, not the detection delay. For example, with
            // sound on for a non-preparation action, the first tick is at 1000 ms while detection
            // starts at 1300 ms.
            startCountDown(updateUiDelayTime, timeOut);

            // 添加语音提醒
            message = handler.obtainMessage(MESSAGE_PLAY_VOICE, action, 0);
            handler.sendMessageDelayed(message, updateUiDelayTime);

            // 延迟后开始动作检测
            message = handler.obtainMessage(MESSAGE_ACTION_FINISH, action, 0);
            // The delayed MESSAGE_ACTION_FINISH that actually starts detection of this action.
            handler.sendMessageDelayed(message, startNextActionDelayTime);
        }
    }

    /**
     * 重置并重新开始动作检测
     */
    protected final void restartActionDetect() {
        LoggerUtil.d("CwBaseLiveFragment.restartActionDetect：重置活体检测：");

        // The presenter is stopped and reset before a new random list replaces the old one.
        mPresenter.stopLiveness();
        mPresenter.resetLiveness();

        // 获取动作序列
        execActionList = mConfig.getRandomActionList();

        // Clears the previous attempt's best-face images. The first action's UI then updates at
        // once, and detection starts after 1300 ms with sound or 200 ms without, unless action 1
        // overrides this.
        currentStep = 0;
        Builder.bestFace = null;
        Builder.clipedBestFace = null;
        // 开始动作检测
        startNextActionDetect(0, mConfig.isPlaySound() ? DEFAULT_DEALY_ACTION_DETECT : 200);
    }

    /**
     * Maps the local broadcast's resultCode to a result page: 1 becomes 618 and 2 becomes 706. A
     * missing extra defaults to 2, and any other code passes through unchanged.
     */
    public class LiveBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra("resultCode", 2);
            LoggerUtil.d("CwBaseLiveFragment.onReceive 接收到广播结果：  " + resultCode);
            // Skips the mapping once the result page has been requested.
            if (!isStartActivity) {
                if (resultCode == 1) { // 活体检测通过
                    start2ResultPage(618);
                } else if (resultCode == 2) {// 后端攻击
                    start2ResultPage(706);
                } else {// 其他结果码直接显示结果页
                    start2ResultPage(resultCode);
                }
            }
        }
    }

    /**
     * Sends the result to every configured callback, at most once per fragment. The first face
     * image and its info are taken from livenessResult.
     */
    protected final void doCallback(boolean needResultPage, boolean isNetResult, boolean frontHackResult, int resultCode, LiveInfo livenessResult) {
        if (!isSetResult) {
            isSetResult = true;
            byte[] imgData = null;
            byte[] faceData = null;
            String faceInfo = null;
            // Images are taken only when both the face data and face info lists are non-empty;
            // otherwise every image argument stays null.
            if (livenessResult != null && livenessResult.getFaceDataList() != null && !livenessResult.getFaceDataList().isEmpty() && livenessResult.getFaceInfoList() != null && !livenessResult.getFaceInfoList().isEmpty()) {
                imgData = livenessResult.getFaceDataList().get(0);
                faceInfo = livenessResult.getFaceInfoList().get(0);
                faceData = livenessResult.getFaceClipDataList().get(0);
            }
            // Overwrites Builder.bestFace even when no image was found, leaving it null.
            Builder.bestFace = imgData;
            boolean isCallback = false;
            if (mConfig.getFrontLiveCallback() != null) {
                byte[] image1Bytes = null;
                String faceInfo2 = null;
                // The second image and its info are passed only when both lists hold at least two
                // entries.
                if (livenessResult != null && livenessResult.getFaceDataList() != null && livenessResult.getFaceDataList().size() > 1 && livenessResult.getFaceInfoList() != null && livenessResult.getFaceInfoList().size() > 1) {
                    image1Bytes = livenessResult.getFaceDataList().get(1);
                    faceInfo2 = livenessResult.getFaceInfoList().get(1);
                }
                mConfig.getFrontLiveCallback().onFrontLivessFinished(imgData, faceInfo, image1Bytes, faceInfo2, faceData, frontHackResult);
                isCallback = true;
            }
            if (mConfig.getFrontDetectCallback() != null) {
                isCallback = true;
                // Only code 618 counts as success for the detect callback; any other code goes to
                // onLivenessFail.
                if (resultCode == 618) {
                    mConfig.getFrontDetectCallback().onLivenessSuccess(livenessResult);
                } else {
                    mConfig.getFrontDetectCallback().onLivenessFail(resultCode);
                }
            }
            if (mConfig.getResultCallBack() != null) {
                isCallback = true;
                mConfig.getResultCallBack().result(isNetResult, isNetResult, "", 0, resultCode, imgData, faceData, livenessResult != null ? livenessResult.getLiveDataMap() : null);
            }
            // The result page is requested when no callback is configured, or when the caller
            // forces it, as init failure and last-group attacks do.
            if (!isCallback || needResultPage) {
                start2ResultPage(resultCode);
            }

        }
    }

    /**
     * UI相关
     */
    protected void adjustPreviewView(Size size, Point outSize, int orientation) {
        // Each hook from here down only logs in this class; subclasses supply the views,
        // animation, sound and dialogs.
        LoggerUtil.d("CwBaseLiveFragment.adjustPreviewView 更新预览控件大小");
    }

    protected void startPreviewAnim() {
        LoggerUtil.d("CwBaseLiveFragment.startPreviewAnim 开始预览动画");
    }

    protected void stopPreviewAnim() {
        LoggerUtil.d("CwBaseLiveFragment.stopPreviewAnim 停止预览动画");
    }

    protected void startTipsVoice(int type) {
        LoggerUtil.d("CwBaseLiveFragment.startTipsVoice 播放提示音：" + type);
    }

    protected void stopTipsVoice() {
        LoggerUtil.d("CwBaseLiveFragment.stopTipsVoice 停止提示音：");
    }

    protected void setMaxProgress(int countDownTime) {
        LoggerUtil.d("CwBaseLiveFragment.setMaxProgress 设置最大倒计时：");
    }

    protected void updateProgressBar(int countDownTime) {
        LoggerUtil.d("CwBaseLiveFragment.updateProgressBar 更新倒计时：" + countDownTime);
    }

    protected void dismissProgress(int visibility) {
        LoggerUtil.d("CwBaseLiveFragment.dismissProgress 隐藏或显示倒计时控件：" + visibility);
    }

    protected void updateTipsView(int tag, int action) {
        LoggerUtil.d(String.format(Locale.CHINA, "CwBaseLiveFragment.updateTipsView：更新提示信息（info = %d,antion = %d）", tag, action));
    }

    protected void updateStepView(int action) {
        LoggerUtil.d("CwBaseLiveFragment.updateStepView 更新动作提示信息：" + action);
    }


    protected void showHackDialog() {
        LoggerUtil.d("CwBaseLiveFragment.showHackDialog 显示后端Hack loading框 ");
    }

    protected void dismissHackDialog() {
        LoggerUtil.d("CwBaseLiveFragment.dismissHackDialog 隐藏后端Hack loading框 ");
    }

    protected void showTimeOutDialog() {
        // Liveness is stopped here, so an override that skips super leaves detection running after
        // a timeout.
        mPresenter.stopLiveness();
        LoggerUtil.d("CwBaseLiveFragment.showTimeOutDialog 显示超时对话框  ");
    }

    protected void dismissTimeOutDialog() {
        LoggerUtil.d("CwBaseLiveFragment.dismissTimeOutDialog 隐藏超时对话框  ");
    }

    /**
     * Receives every message code the handler does not handle itself.
     */
    protected void dispatchHandleMessage(Message msg) {
    }

    protected void start2ResultPage(int code) {
        // Only the first request is accepted. This base version just logs the code.
        if (!isStartActivity) {
            isStartActivity = true;
            LoggerUtil.d("CwBaseLiveFragment.start2ResultPage 跳转至结果页面  " + code);
        }
    }

}
