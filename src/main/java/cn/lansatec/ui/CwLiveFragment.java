/*
 * Provides the screen for a face liveness check on top of CwBaseLiveFragment, which calls the
 * hooks here as the check moves on. Action codes choose the prompts: 1 for the ready prompt, 2 and
 * 4 for turning the head left and right, 8 for blinking and 16 for opening the mouth. Each step
 * shows a text and an image, which may be animated, and can play a voice prompt and a single
 * reminder near the end of the countdown. Layout is sized in adjustPreviewView for either
 * orientation. A timeout reports code 703 and an activity restart reports 705 through doCallback,
 * and start2ResultPage either finishes the activity or opens the result page first.
 */
package cn.lansatec.ui;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.lansatec.libproject.LiveResultActivity;
import cn.lansatec.libproject.callback.NoDoubleClickListener;
import cn.lansatec.libproject.camera.CwCameraView;
import cn.lansatec.libproject.camera.Size;
import cn.lansatec.libproject.live.CwBaseLiveFragment;
import cn.lansatec.libproject.progresshud.CwProgressHUD;
import cn.lansatec.libproject.view.RoundProgressBarWidthNumber;
import cn.lansatec.util.UiUtil;
import cn.lansatec.util.VoiceUtil;

public class CwLiveFragment extends CwBaseLiveFragment {

    /**
     * Shows the current action's illustration. Its two child views come from the factory set in
     * initView.
     */
    private ImageSwitcher tipsImageSwitcher;

    private TextSwitcher tipsTextSwitcher;

    private RoundProgressBarWidthNumber timeOutProgressBar;

    private ImageView previewMaskView;

    /**
     * Holds the running animation of the current step so onDestroyView can stop it. It stays null
     * until an animated drawable has been started.
     */
    private AnimationDrawable actionAnimation;

    /**
     * Sized in adjustPreviewView to fill the space beside the mask in landscape or below it in
     * portrait.
     */
    private RelativeLayout bootomLayout;

    /**
     * Spinner shown while the hack check runs. Its label depends on whether the check is done on
     * the front end.
     */
    private CwProgressHUD processDialog;
    //是否已播报过再次提示语音
    private boolean isPlayedAgainVoice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by super is ignored, and this fragment inflates and returns its own
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_cw_live, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityRestart() {
        super.onActivityRestart();
        // Returning to the activity after it was stopped ends the session with code 705.
        doCallback(true, false, false, 705, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops only a running animation. The field is null if no step has started one.
        if (null != actionAnimation && actionAnimation.isRunning()) {
            actionAnimation.stop();
        }
    }

    private void initView(View rootView) {
        // Fills the inherited cwCameraView field with this layout's preview view.
        cwCameraView = rootView.findViewById(R.id.cw_live_preview_view);
        previewMaskView = rootView.findViewById(R.id.cw_live_mask_view);
        bootomLayout = rootView.findViewById(R.id.cw_live_bottom_layout);
        tipsImageSwitcher = rootView.findViewById(R.id.cw_live_tips_imageswitch);
        tipsTextSwitcher = rootView.findViewById(R.id.cw_live_tips_textswitcher);
        timeOutProgressBar = rootView.findViewById(R.id.cw_live_timeout_progress);

        // Both factories must be set before any setImageResource or setText call, because each
        // switcher builds its two child views from them.
        tipsImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                ImageView imageView = new ImageView(getContext());
                // Each tip image spans the full width at a fixed 120dp height.
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UiUtil.dip2px(120)));
                return imageView;
            }
        });

        tipsTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                // A single line keeps long prompts from wrapping inside the fixed switcher area.
                textView.setSingleLine();
                textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return textView;
            }
        });




        // The label reads the configuration once, here, so a later change to isFrontHack does not
        // change it.
        processDialog = CwProgressHUD.create(getContext())
                .setStyle(CwProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(mConfig.isFrontHack() ? getString(R.string.cw_live_tips_front_live) : getString(R.string.cw_live_tips_server_live)).setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        rootView.findViewById(R.id.cw_action_bar_left_image).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The back icon goes through onBackPressed, so the cancel callback fires just as
                // it does for the system back key.
                CwLiveFragment.this.onBackPressed();
            }
        });
        int facing = mConfig.getFacing();
        // Facing is set only for the back camera. Otherwise the camera view keeps its own default.
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            cwCameraView.setFacing(facing);
        }
    }

    @Override
    public void adjustPreviewView(Size previewSize, Point screenSize, int orientation) {
        super.adjustPreviewView(previewSize, screenSize, orientation);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int previewHeight = screenSize.y;
            // In landscape the preview fills the screen height and the width keeps the preview
            // ratio. For example, a height of 1080 with a 1280x720 preview gives 1080*1280/720 =
            // 1920.
            int previewWidth = (int) (1.0 * previewHeight * previewSize.getWidth() / previewSize.getHeight());
            RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
            previewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            cwCameraView.setLayoutParams(previewParams);


            // Square mask, with each side equal to the screen height, aligned to the preview's
            // left edge.
            RelativeLayout.LayoutParams maskViewParams = new RelativeLayout.LayoutParams(screenSize.y, screenSize.y);
            maskViewParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.cw_live_preview_view);
            previewMaskView.setLayoutParams(maskViewParams);
            previewMaskView.setImageResource(R.drawable.cw_live_mask);


            // Width 0 plus ALIGN_PARENT_RIGHT and RIGHT_OF the mask stretch the panel across the
            // space right of the mask.
            RelativeLayout.LayoutParams bootomLayoutParams = new RelativeLayout.LayoutParams(0, screenSize.y);
            bootomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bootomLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cw_live_mask_view);
            bootomLayout.setLayoutParams(bootomLayoutParams);
        } else {
            int previewWidth = screenSize.x;
            // In portrait the preview fills the screen width and the height is scaled by the
            // preview's width/height. For example, a width of 1080 with a 1280x720 preview gives a
            // height of 1920.
            int previewHeight = (int) (1.0 * previewWidth * previewSize.getWidth() / previewSize.getHeight());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.cw_action_bar);
            cwCameraView.setLayoutParams(layoutParams);

            // Square mask, with each side equal to the screen width, placed under the action bar.
            RelativeLayout.LayoutParams maskViewParams = new RelativeLayout.LayoutParams(screenSize.x, screenSize.x);
            maskViewParams.addRule(RelativeLayout.BELOW, R.id.cw_action_bar);
            previewMaskView.setLayoutParams(maskViewParams);
            previewMaskView.setImageResource(R.drawable.cw_live_mask);

            // Height 0 with BELOW the mask and ALIGN_PARENT_BOTTOM fills the rest of the screen
            // under the mask.
            RelativeLayout.LayoutParams bootomLayoutParams = new RelativeLayout.LayoutParams(screenSize.x, 0);
            bootomLayoutParams.addRule(RelativeLayout.BELOW, R.id.cw_live_mask_view);
            bootomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bootomLayout.setLayoutParams(bootomLayoutParams);
        }
    }

    @Override
    public void showTimeOutDialog() {
        // No dialog is shown: a timeout ends the session with code 703.
        doCallback(true, false, false, 703, null);
    }

    @Override
    protected void updateProgressBar(int progress) {
        super.updateProgressBar(progress);
        timeOutProgressBar.setProgress(progress);
        // Plays at most one reminder per step, once progress falls to 3 or less, and only when
        // sound is on and the step is not the ready step. Action 16 gets its own clip and every
        // other action gets the generic one.
        if (progress <= 3 && !isPlayedAgainVoice && mConfig.isPlaySound()) {
            int currentAction = getCurrentAction();
            if (currentAction != 1) {
                isPlayedAgainVoice = true;
                if (currentAction == 16) {
                    VoiceUtil.playVoice(getContext(), R.raw.lansatec_open_widely);
                } else {
                    VoiceUtil.playVoice(getContext(), R.raw.lansatec_again);
                }
            }
        }
    }

    @Override
    protected void setMaxProgress(int max) {
        super.setMaxProgress(max);
        timeOutProgressBar.setMax(max);
    }

    @Override
    protected void dismissProgress(int visibility) {
        // Only shows or hides the bar, using the visibility passed in. The base implementation is
        // not called.
        timeOutProgressBar.setVisibility(visibility);
    }

    @Override
    protected void updateStepView(int action) {
        super.updateStepView(action);
        // Resetting the flag lets each new step play its own single reminder.
        isPlayedAgainVoice = false;
        // The next view is taken before setImageResource, which puts the image there and swaps it
        // in, so targetView ends up as the view showing the new drawable.
        ImageView targetView = (ImageView) tipsImageSwitcher.getNextView();
        switch (action) {
            case 1:
                tipsTextSwitcher.setText(getString(R.string.cw_live_action_ready));
                tipsImageSwitcher.setImageResource(R.drawable.cw_live_head);
                break;
            case 2:
                tipsTextSwitcher.setText(getString(R.string.cw_live_action_head_left));
                tipsImageSwitcher.setImageResource(R.drawable.cw_live_head_left_anim);
                break;
            case 4:
                tipsTextSwitcher.setText(getString(R.string.cw_live_action_head_right));
                tipsImageSwitcher.setImageResource(R.drawable.cw_live_head_right_anim);
                break;
            case 8:
                tipsTextSwitcher.setText(getString(R.string.cw_live_action_blink_eye));
                tipsImageSwitcher.setImageResource(R.drawable.cw_live_eye_anim);
                break;
            case 16:
                tipsTextSwitcher.setText(getString(R.string.cw_live_action_open_mouth));
                tipsImageSwitcher.setImageResource(R.drawable.cw_live_mouth_anim);
                break;
        }
        // Starts the step's animation. The ready step's image is not an AnimationDrawable, and the
        // failed cast is swallowed.
        try {
            actionAnimation = (AnimationDrawable) targetView.getDrawable();
            actionAnimation.start();
        } catch (Exception e) {
            // 当前 drawable 不一定是动画
        }

    }

    @Override
    protected void updateTipsView(int tag, int action) {
        // setCurrentText replaces the text without the switch animation. Tag 0 re-shows the
        // current action's prompt and the other tags show status tips. Tags 4 and 8 share one tip,
        // and any tag not listed leaves the text unchanged.
        switch (tag) {
            case 0:
                switch (action) {
                    case 1:
                        tipsTextSwitcher.setCurrentText(getString(R.string.cw_live_action_ready));
                        break;
                    case 2:
                        tipsTextSwitcher.setCurrentText(getString(R.string.cw_live_action_head_left));
                        break;
                    case 4:
                        tipsTextSwitcher.setCurrentText(getString(R.string.cw_live_action_head_right));
                        break;
                    case 8:
                        tipsTextSwitcher.setCurrentText(getString(R.string.cw_live_action_blink_eye));
                        break;
                    case 16:
                        tipsTextSwitcher.setCurrentText(getString(R.string.cw_live_action_open_mouth));
                        break;
                }
                break;
            case 2:
                tipsTextSwitcher.setCurrentText(getString(R.string.cw_live_tips_too_far));
                break;
            case 3:
                tipsTextSwitcher.setCurrentText(getString(R.string.cw_live_tips_too_close));
                break;
            case 4:
                tipsTextSwitcher.setCurrentText(getString(R.string.cw_live_tips_not_center));
                break;
            case 5:
                tipsTextSwitcher.setCurrentText(getString(R.string.cw_live_tips_not_stable));
                break;
            case 6:
                tipsTextSwitcher.setCurrentText(getString(R.string.cw_live_tips_too_dark));
                break;
            case 7:
                tipsTextSwitcher.setCurrentText(getString(R.string.cw_live_tips_too_bright));
                break;
            case 8:
                tipsTextSwitcher.setCurrentText(getString(R.string.cw_live_tips_not_center));
                break;
            case 9:
                tipsTextSwitcher.setCurrentText(getString(R.string.cw_live_action_ready));
                break;
            case 10:
                tipsTextSwitcher.setCurrentText(getString(R.string.cw_live_tips_occlusion));
                break;
            case 15:
                tipsTextSwitcher.setCurrentText(getString(R.string.cw_live_tips_balck_glass));
                break;
            case 16:
                tipsTextSwitcher.setCurrentText(getString(R.string.cw_live_tips_mask));
                break;
        }
    }

    @Override
    protected void startTipsVoice(int action) {
        super.startTipsVoice(action);
        // Every voice here depends on isPlaySound. Code 6 plays the approval clip except while the
        // ready step is current.
        if (mConfig.isPlaySound()) {
            switch (action) {
                case 1:
                    VoiceUtil.playVoice(getContext(), R.raw.lansatec_main);
                    break;
                case 2:
                    VoiceUtil.playVoice(getContext(), R.raw.lansatec_live_left);
                    break;
                case 4:
                    VoiceUtil.playVoice(getContext(), R.raw.lansatec_live_right);
                    break;
                case 8:
                    VoiceUtil.playVoice(getContext(), R.raw.lansatec_live_eye);
                    break;
                case 16:
                    VoiceUtil.playVoice(getContext(), R.raw.lansatec_live_mouth);
                    break;
                case 6:
                    if (getCurrentAction() != 1) {
                        VoiceUtil.playVoice(getContext(), R.raw.lansatec_good);
                    }
                    break;
            }
        }
    }

    @Override
    protected void stopTipsVoice() {
        super.stopTipsVoice();
        // Stops any clip started here, after the base class stops its own.
        VoiceUtil.stopVoice();
    }

    @Override
    protected void showHackDialog() {
        super.showHackDialog();
        processDialog.show();
    }


    @Override
    protected void dismissHackDialog() {
        super.dismissHackDialog();
        // Dismisses only if the dialog is showing, so a repeated call does nothing.
        if (processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancel callback is optional and is called after the base handling.
        if (null != mConfig.getFrontDetectCallback()) {
            mConfig.getFrontDetectCallback().onLivenessCancel(1);
        }
    }

    @Override
    protected void start2ResultPage(int code) {
        super.start2ResultPage(code);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Code 618 is the only success code. The activity is finished on every branch, after the
            // result page is launched when that page is enabled. A null activity skips all of
            // this.
            if (code == 618 && !mConfig.isShowSuccessResultPage()) {
                activity.finish();
            } else if (code != 618 && !mConfig.isShowFailResultPage()) {
                activity.finish();
            } else {
                LiveResultActivity.start2LiveFrontResultActivity(activity, code, mConfig.isFrontHack());
                activity.finish();
            }
        }
    }
}
