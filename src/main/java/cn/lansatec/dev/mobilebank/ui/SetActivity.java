/*
 * Settings screen for a demo that runs liveness, card capture and card recognition SDKs: it fills
 * a form from the shared App.cwDemoConfig, checks the edited values and writes them back. initView
 * copies each config value into a control and shows the SDK version text. submit reads the
 * controls in a fixed order and stops at the first invalid field with a toast. When every field
 * passes, it builds a copy of the config, persists it through ConfigUtils and, on success, reloads
 * it and hands its live and OCR parts to Builder. Every exit starts MainActivity, and a touch
 * outside a focused text field closes the soft keyboard.
 */
package cn.lansatec.dev.mobilebank.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.lansatec.dev.mobilebank.App;
import cn.lansatec.dev.mobilebank.R;
import cn.lansatec.dev.mobilebank.config.CwDemoConfig;
import cn.lansatec.dev.mobilebank.util.ConfigUtils;
import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.Constants;
import cn.lansatec.libproject.base.CwBaseActivity;
import cn.lansatec.libproject.callback.NoDoubleClickListener;
import cn.lansatec.sdk.sdk.live.FaceDetectSdk;
import cn.lansatec.sdk.sdk.ocr.BankCardSDK;
import cn.lansatec.sdk.sdk.ocr.CardCaptureSdk;
import cn.lansatec.sdk.sdk.ocr.IdCardSDK;
import cn.lansatec.util.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Controls are bound in initView and read back in submit, so submit relies on initView having run.
 * Each control maps to one value in CwDemoConfig or in its live or OCR part.
 */
public class SetActivity extends CwBaseActivity {
    private EditText serverIpEditText;
    private EditText appKeyEditText;
    private EditText appSecretEditText;
    private EditText licenceEditText;
    private Switch liveCameraSwitch;
    /**
     * Number of face hack attempts; submit accepts only integers above zero.
     */
    private EditText edtFaceHackCount;
    private Switch liveByFlashColors;
    private Switch randomActionSwitch;
    private Switch tipsVoiceSwitch;
    private Switch readyPageSwitch;
    private Switch resultSuccessPageSwitch;
    private Switch resultFailPageSwitch;
    private Switch hackSwitch;
    private EditText prepareTimeoutEditText;
    private EditText actionTimeoutEditText;
    private CheckBox actionLeftCheckBox;
    private CheckBox actionRightCheckBox;
    private CheckBox actionMouthCheckBox;
    private CheckBox actionEyeCheckBox;
    private EditText actionGroupEditText;
    private EditText actionCountEditText;
    /**
     * Checked saves a compression ratio of 90 and unchecked saves 100; initView shows any stored
     * ratio other than 100 as checked.
     */
    private Switch compressionRatioSwitch;
    /**
     * Checked saves liveness debug images under the app's external pictures folder; an empty save
     * path means saving is off.
     */
    private Switch algoSwitch;
    private Switch ocrRecogSwitch;
    private Switch ocrSensorSwitch;
    private Switch ocrRecogImageSwitch;
    private Switch ocrDebugImageSwitch;
    /**
     * Edits the OCR capture score, which submit accepts only strictly between 0 and 1.
     */
    private EditText ocrRecogYuzEditText;
    /**
     * Position 0 stands for the public cloud and position 1 for the private cloud, matching
     * isUsePublicCloud.
     */
    private Spinner serverTypeSpinner;
    /**
     * The position index doubles as the stored language value: 0, 1 and 2 map to simplified
     * Chinese, traditional Chinese and English.
     */
    private Spinner languageTypeSpinner;

    /**
     * Routes clicks by view id: the about label opens its web page in whatever app handles
     * ACTION_VIEW, and the save label runs submit. Clicks on other views do nothing.
     */
    private final NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.cw_demo_about_lansatec_textview) {
                Uri uri = Uri.parse("https://www.facevendor.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if (viewId == R.id.cw_demo_save_set_textview) {
                submit();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById call there resolves
        // against it.
        setContentView(R.layout.cw_activity_set);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the SDK versions and copies every setting from App.cwDemoConfig into its control; it
     * only sets control values and writes nothing back.
     */
    private void initView() {
        CwDemoConfig config = App.cwDemoConfig;
        getActionBarTitleView().setText(getText(R.string.cw_demo_set));
        TextView tvAlgoVersion = findViewById(R.id.cw_demo_algo_version_textview);
        StringBuilder sb = new StringBuilder();

        // The face SDK needs cwInit with the stored licence before its version can be read, and it
        // is released right after reading. The three card SDKs are asked for their versions
        // without any init call.
        FaceDetectSdk faceDetectSdk = new FaceDetectSdk();
        faceDetectSdk.cwInit(this, config.licence);
        String faceDetectVersion = faceDetectSdk.cwGetVersion();
        if (faceDetectSdk != null) {
            faceDetectSdk.cwRelease();
        }
        CardCaptureSdk cardCaptureSdk = new CardCaptureSdk();
        IdCardSDK idCardSDK = new IdCardSDK();
        BankCardSDK bankCardSDK = new BankCardSDK();

        // The version text is the label, a fixed package tag, the face SDK version, then one
        // labelled line for each card SDK.
        sb.append(getString(R.string.cw_demo_sdk_version))
                .append("3in1-offline-v1.0.6.20210607-OL")
                .append("\n")
                .append(faceDetectVersion)
                .append("\n");
        String cardCaptureVersion = cardCaptureSdk.cwGetVersion();
        String idCardVersion = idCardSDK.cwGetVersion();
        String bankCardVersion = bankCardSDK.cwGetVersion();
        sb.append("\nCardFront：").append(cardCaptureVersion)
                .append("\nRecogIdCard：").append(idCardVersion)
                .append("\nRecogBankCard：").append(bankCardVersion);
        tvAlgoVersion.setText(sb.toString());

        // The language row is hidden, yet its spinner is still bound and still read by submit, so
        // submit saves whatever index is selected here.
        findViewById(R.id.cw_demo_language_ll).setVisibility(View.GONE);
        findViewById(R.id.cw_demo_about_lansatec_textview).setOnClickListener(noDoubleClickListener);
        findViewById(R.id.cw_demo_save_set_textview).setOnClickListener(noDoubleClickListener);
        languageTypeSpinner = findViewById(R.id.cw_demo_language_spinner);
        languageTypeSpinner.setSelection(App.cwDemoConfig.language);
        // The switch shows the inverse of isFrontHack; submit turns checked into hack mode 2 and
        // unchecked into hack mode 1.
        hackSwitch = findViewById(R.id.cw_demo_server_hack_switch);
        hackSwitch.setChecked(!config.cwLiveConfig.isFrontHack());
        serverTypeSpinner = findViewById(R.id.cw_demo_server_spinner);
        serverTypeSpinner.setSelection(config.isUsePublicCloud ? 0 : 1);
        // Choosing the public cloud is refused: a toast is shown and the spinner is forced back to
        // position 1. That selection reaches the position 1 case, which refills the three server
        // fields from the stored private cloud values and discards any unsaved edits in them.
        serverTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Toast.makeText(SetActivity.this, getString(R.string.cw_demo_server_type_fail), Toast.LENGTH_SHORT).show();
                        serverTypeSpinner.setSelection(1);
                        break;
                    case 1:
                        serverIpEditText.setText(config.privateCloudUrl);
                        appKeyEditText.setText(config.privateCloudAppKey);
                        appSecretEditText.setText(config.privateCloudSecret);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        serverIpEditText = findViewById(R.id.cw_demo_server_edittext);
        appKeyEditText = findViewById(R.id.cw_demo_app_key_edittext);
        appSecretEditText = findViewById(R.id.cw_demo_app_secret_edittext);
        // All three fields use the same isUsePublicCloud test, so they always show address, key
        // and secret from one matching cloud set.
        serverIpEditText.setText(config.isUsePublicCloud ? config.publicCloudUrl : config.privateCloudUrl);
        appKeyEditText.setText(config.isUsePublicCloud ? config.publicCloudAppKey : config.privateCloudAppKey);
        appSecretEditText.setText(config.isUsePublicCloud ? config.publicCloudAppSecret : config.privateCloudSecret);
        licenceEditText = findViewById(R.id.cw_demo_licence_edittext);
        licenceEditText.setText(config.licence);
        liveCameraSwitch = findViewById(R.id.cw_demo_live_camera_switch);
        // Checked means the back camera; any other stored facing value leaves the switch
        // unchecked.
        liveCameraSwitch.setChecked(config.cwLiveConfig.getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK);
        edtFaceHackCount = findViewById(R.id.cw_demo_face_hack_count);
        edtFaceHackCount.setText(String.valueOf(config.cwLiveConfig.getFaceHackCount()));
        liveByFlashColors = findViewById(R.id.cw_demo_live_by_flash_colors);
        liveByFlashColors.setChecked(config.cwLiveConfig.isLiveByFlashColors());
        prepareTimeoutEditText = findViewById(R.id.cw_demo_prepare_time_edittext);
        actionTimeoutEditText = findViewById(R.id.cw_demo_action_time_edittext);
        prepareTimeoutEditText.setText(String.valueOf(config.cwLiveConfig.getPrepareStageTimeout()));
        actionTimeoutEditText.setText(String.valueOf(config.cwLiveConfig.getActionStageTimeout()));
        actionLeftCheckBox = findViewById(R.id.cw_demo_action_left_checkbox);
        actionRightCheckBox = findViewById(R.id.cw_demo_action_right_checkbox);
        actionMouthCheckBox = findViewById(R.id.cw_demo_action_mouth_checkbox);
        actionEyeCheckBox = findViewById(R.id.cw_demo_action_eye_checkbox);
        // action codes: 2 = turn left, 4 = turn right, 8 = blink, 16 = open mouth
        for (int action : config.cwLiveConfig.getActionList()) {
            // Each code in the stored list ticks its box. Codes other than the four handled here
            // are ignored, and boxes whose code is absent keep the state the layout gave them.
            switch (action) {
                case 8:
                    actionEyeCheckBox.setChecked(true);
                    break;
                case 16:
                    actionMouthCheckBox.setChecked(true);
                    break;
                case 2:
                    actionLeftCheckBox.setChecked(true);
                    break;
                case 4:
                    actionRightCheckBox.setChecked(true);
                    break;
            }
        }
        actionGroupEditText = findViewById(R.id.cw_demo_action_group_edittext);
        actionGroupEditText.setText(String.valueOf(config.cwLiveConfig.getActionGroup()));
        actionCountEditText = findViewById(R.id.cw_demo_action_count_edittext);
        actionCountEditText.setText(String.valueOf(config.cwLiveConfig.getActionCount()));
        randomActionSwitch = findViewById(R.id.cw_demo_random_action_switch);
        randomActionSwitch.setChecked(config.cwLiveConfig.isRandomAction());
        tipsVoiceSwitch = findViewById(R.id.cw_demo_tips_voice_switch);
        tipsVoiceSwitch.setChecked(config.cwLiveConfig.isPlaySound());
        readyPageSwitch = findViewById(R.id.cw_demo_ready_page_switch);
        readyPageSwitch.setChecked(config.cwLiveConfig.isShowReadyPage());
        resultSuccessPageSwitch = findViewById(R.id.cw_demo_result_success_page_switch);
        resultSuccessPageSwitch.setChecked(config.cwLiveConfig.isShowSuccessResultPage());
        resultFailPageSwitch = findViewById(R.id.cw_demo_result_fail_page_switch);
        resultFailPageSwitch.setChecked(config.cwLiveConfig.isShowFailResultPage());
        compressionRatioSwitch = findViewById(R.id.cw_demo_compression_ratio);
        // Example: a stored ratio of 90 turns the switch on, and 100 turns it off.
        compressionRatioSwitch.setChecked(config.cwLiveConfig.getImageCompressionRatio() != 100);
        algoSwitch = findViewById(R.id.cw_demo_algo_switch);
        // Save paths double as on/off flags here and for the two OCR image switches below: a
        // non-empty path turns the matching switch on.
        algoSwitch.setChecked(!TextUtils.isEmpty(config.cwLiveConfig.getSaveLogoPath()));
        ocrRecogSwitch = findViewById(R.id.cw_demo_server_ocr_switch);
        ocrRecogSwitch.setChecked(config.cwOcrConfig.isOnlineRecog());
        ocrRecogYuzEditText = findViewById(R.id.cw_demo_ocr_capture_yuz_edittext);
        ocrRecogYuzEditText.setText(String.valueOf(config.cwOcrConfig.getCaptureScorce()));
        ocrSensorSwitch = findViewById(R.id.cw_demo_ocr_sensor_switch);
        ocrSensorSwitch.setChecked(config.cwOcrConfig.isAutoRotate());
        ocrRecogImageSwitch = findViewById(R.id.cw_demo_ocr_recog_image_switch);
        ocrRecogImageSwitch.setChecked(!TextUtils.isEmpty(config.cwOcrConfig.getSaveRecogImage()));
        ocrDebugImageSwitch = findViewById(R.id.cw_demo_ocr_debug_image_switch);
        ocrDebugImageSwitch.setChecked(!TextUtils.isEmpty(config.cwOcrConfig.getSaveDebugImage()));
    }

    /**
     * Checks the fields from top to bottom. The first failure shows its own message and returns,
     * so nothing is saved and the screen stays open. Only when every check passes is the config
     * written, and the screen then closes whether the write succeeded or not.
     */
    private void submit() {
        String serverIp = serverIpEditText.getText().toString();
        // The server, key, secret and licence fields only need to be non-empty; their content is
        // not checked further.
        if (TextUtils.isEmpty(serverIp)) {
            Toast.makeText(this, getString(R.string.cw_demo_server_ip_fail), Toast.LENGTH_SHORT).show();
            return;
        }

        String appKey = appKeyEditText.getText().toString();
        if (appKey.isEmpty()) {
            Toast.makeText(this, getString(R.string.cw_demo_app_key_fail), Toast.LENGTH_SHORT).show();
            return;
        }

        String appSecret = appSecretEditText.getText().toString();
        if (TextUtils.isEmpty(appSecret)) {
            Toast.makeText(this, getString(R.string.cw_demo_app_secret_fail), Toast.LENGTH_SHORT).show();
            return;
        }

        String licence = licenceEditText.getText().toString();
        if (TextUtils.isEmpty(licence)) {
            Toast.makeText(this, getString(R.string.cw_demo_licence_fail), Toast.LENGTH_SHORT).show();
            return;
        }

        // Each numeric field is parsed separately, so text that is not a number gets its own
        // message (the _1 string) and an out-of-range value gets another (the _2 string).
        int faceHackCount;
        try {
            faceHackCount = Integer.parseInt(edtFaceHackCount.getText().toString());
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.cw_demo_face_hack_count_fail_1), Toast.LENGTH_SHORT).show();
            return;
        }
        if (faceHackCount <= 0) {
            Toast.makeText(this, getString(R.string.cw_demo_face_hack_count_fail_2), Toast.LENGTH_SHORT).show();
            return;
        }

        int actionGroup;
        try {
            actionGroup = Integer.parseInt(actionGroupEditText.getText().toString());
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.cw_demo_action_group_fail_1), Toast.LENGTH_SHORT).show();
            return;
        }
        if (actionGroup < 1) {
            Toast.makeText(this, getString(R.string.cw_demo_action_group_fail_2), Toast.LENGTH_SHORT).show();
            return;
        }

        int actionCount;
        try {
            actionCount = Integer.parseInt(actionCountEditText.getText().toString());
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.cw_demo_action_count_fail_1), Toast.LENGTH_SHORT).show();
            return;
        }
        // Ticked actions are collected in a fixed order, left, right, mouth, eye, giving codes 2,
        // 4, 16 and 8. This order is what gets saved, not the order of the stored list.
        ArrayList<Integer> actionList = new ArrayList<>();
        if (actionLeftCheckBox.isChecked()) {
            actionList.add(2);
        }
        if (actionRightCheckBox.isChecked()) {
            actionList.add(4);
        }
        if (actionMouthCheckBox.isChecked()) {
            actionList.add(16);
        }
        if (actionEyeCheckBox.isChecked()) {
            actionList.add(8);
        }
        // The count is compared with the number of ticked boxes. With left and eye ticked the list
        // has two entries, so a count of 3 is refused and a count of 2 passes.
        if (actionCount > actionList.size()) {
            Toast.makeText(this, getString(R.string.cw_demo_action_count_fail_2), Toast.LENGTH_SHORT).show();
            return;
        }

        int prepareTimeOut;
        try {
            prepareTimeOut = Integer.parseInt(prepareTimeoutEditText.getText().toString());
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.cw_demo_prepare_timeout_fail_1), Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepts 0 through 99 inclusive, so a prepare timeout of 0 is allowed.
        if (prepareTimeOut > 99 || prepareTimeOut < 0) {
            Toast.makeText(this, getString(R.string.cw_demo_prepare_timeout_fail_2), Toast.LENGTH_SHORT).show();
            return;
        }
        int actionTimeOut;
        try {
            actionTimeOut = Integer.parseInt(actionTimeoutEditText.getText().toString());
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.cw_demo_action_timeout_fail_1), Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike the prepare timeout, zero is refused here; the valid range is 1 to 99.
        if (actionTimeOut > 99 || actionTimeOut <= 0) {
            Toast.makeText(this, getString(R.string.cw_demo_action_timeout_fail_2), Toast.LENGTH_SHORT).show();
            return;
        }
        float ocrYuz;
        try {
            ocrYuz = Float.parseFloat(ocrRecogYuzEditText.getText().toString());
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.cw_demo_ocr_yuz_fail_1), Toast.LENGTH_SHORT).show();
            return;
        }
        // Both bounds are exclusive: 0.5 passes, while 0 and 1.0 are both refused.
        if (ocrYuz <= 0 || ocrYuz >= 1) {
            Toast.makeText(this, getString(R.string.cw_demo_ocr_yuz_fail_2), Toast.LENGTH_SHORT).show();
            return;
        }
        //保存
        CwDemoConfig config = CwDemoConfig.copy(App.cwDemoConfig);
        // Edits go to the object returned by CwDemoConfig.copy rather than to App.cwDemoConfig,
        // which is replaced only after a successful write. Hack mode is set here and again, with
        // the same value, at the end of the builder chain.
        config.cwLiveConfig.hackMode(hackSwitch.isChecked() ? 2 : 1);
        // The spinner position decides which set of server fields receives the edited values; the
        // other set keeps its stored values.
        config.isUsePublicCloud = serverTypeSpinner.getSelectedItemPosition() == 0;
        if (config.isUsePublicCloud) {
            config.publicCloudUrl = serverIp;
            config.publicCloudAppKey = appKey;
            config.publicCloudAppSecret = appSecret;
        } else {
            config.privateCloudUrl = serverIp;
            config.privateCloudAppKey = appKey;
            config.privateCloudSecret = appSecret;
        }
        // The same licence string is stored on the demo config and on both the live and OCR
        // configs.
        config.licence = licence;
        // The builder-style setters return the live config, so each option chains onto the last.
        // The liveness debug path is built only when its switch is on; otherwise an empty path
        // turns saving off.
        config.cwLiveConfig
                .licence(licence)
                .facing(liveCameraSwitch.isChecked() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT)
                .faceHackCount(faceHackCount)
                .liveByFlashColors(liveByFlashColors.isChecked())
                .actionList(actionList)
                .actionGroup(actionGroup)
                .actionCount(actionCount)
                .randomAction(randomActionSwitch.isChecked())
                .showReadyPage(readyPageSwitch.isChecked())
                .showSuccessResultPage(resultSuccessPageSwitch.isChecked())
                .showFailResultPage(resultFailPageSwitch.isChecked())
                .playSound(tipsVoiceSwitch.isChecked())
                .prepareStageTimeout(prepareTimeOut)
                .actionStageTimeout(actionTimeOut)
                .imageCompressionRatio(compressionRatioSwitch.isChecked() ? 90 : 100)
                .saveLogoPath(algoSwitch.isChecked() ? getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "FaceVendor" + File.separator + "DebugImage" + File.separator + "Liveness" : "")
                .hackMode(hackSwitch.isChecked() ? 2 : 1);
        // OCR images go under the app's external pictures directory, in SaveImage/Ocr for
        // recognition images and DebugImage/Ocr for debug images; an empty string turns either one
        // off.
        config.cwOcrConfig
                .licence(licence)
                .onlineRecog(ocrRecogSwitch.isChecked())
                .autoRotate(ocrSensorSwitch.isChecked())
                .captureScorce(ocrYuz)
                .saveRecogImage(ocrRecogImageSwitch.isChecked() ? getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "FaceVendor" + File.separator + "SaveImage" + File.separator + "Ocr" : "")
                .saveDebugImage(ocrDebugImageSwitch.isChecked() ? getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "FaceVendor" + File.separator + "DebugImage" + File.separator + "Ocr" : "");
        // A position outside 0 to 2 leaves the language string empty.
        String language = "";
        final int selectedItemPosition = languageTypeSpinner.getSelectedItemPosition();
        if (selectedItemPosition == 0) {
            language = Constants.LANGUAGE_SIMPLIFIED_CHINESE;
        } else if (selectedItemPosition == 1) {
            language = Constants.LANGUAGE_TRADITIONAL_CHINESE;
        } else if (selectedItemPosition == 2) {
            language = Constants.LANGUAGE_ENGLISH;
        }
        // The language index and preference change only when the selection differs from the
        // current config, so saving with the same language leaves the stored preference untouched.
        if (selectedItemPosition != App.cwDemoConfig.language) {
            config.language = selectedItemPosition;
            PreferencesUtils.putString(this, "language_choosed", language);
        }
        // On success the config is read back from storage instead of keeping the edited copy, so
        // App.cwDemoConfig matches exactly what was persisted, and Builder then receives its live
        // and OCR parts. On failure the global config and Builder stay as they were.
        boolean ok = ConfigUtils.writeConfig(getContext(), config);
        if (ok) {
            App.cwDemoConfig = ConfigUtils.readConfig(getContext());
            Builder.setCwLiveConfig(App.cwDemoConfig.cwLiveConfig);
            Builder.setCwOcrConfig(App.cwDemoConfig.cwOcrConfig);
        }
        Toast.makeText(this, getString(ok ? R.string.cw_demo_save_success : R.string.cw_demo_save_fail), Toast.LENGTH_SHORT).show();
        // Runs after either toast, so the screen closes even when saving failed.
        onBackPressed();
    }

    @Override
    protected void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before this activity finishes, so the back key, the left button
        // and submit all lead to MainActivity.
        startActivity(new Intent(this, MainActivity.class));
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // First pass: when a focused EditText exists and the tap lies outside it, the keyboard
            // is hidden with HIDE_NOT_ALWAYS.
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // Second pass: it repeats the bounds test, then hides the keyboard with flag 0 and clears
        // focus. It also does this when the focused view is not an EditText, because isInEt then
        // stays false.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = this.getCurrentFocus();
            boolean isInEt = false;
            if (view != null && (view instanceof EditText)) {
                int[] location = {0, 0};
                view.getLocationInWindow(location);
                // Bounds come from getLocationInWindow. A field at (100, 200) sized 300 by 80
                // covers x from 100 to 400 and y from 200 to 280. The comparisons are strict, so a
                // tap exactly on an edge counts as outside.
                int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left
                        + view.getWidth();
                isInEt = ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom;
            }
            if (view != null && !isInEt) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                view.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window bounds; a null view or any other view type gives false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Does nothing when the token is null, as it is for a view not attached to a window.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
