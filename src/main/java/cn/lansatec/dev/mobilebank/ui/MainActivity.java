/*
 * Home screen of a demo app for a face liveness and document capture library. onCreate sets up
 * logging, wires every menu entry to one shared listener and asks for camera and storage
 * permissions on API 23 and up. The liveness entry builds a CwLiveConfig from the app-wide
 * App.cwDemoConfig and starts the library's LiveStartActivity, whose outcome comes back through
 * frontDetectCallback. That callback either accepts the on-device verdict or posts the hack
 * parameters to a public or private cloud service, reports a result code through
 * Builder.setFaceResult, and on acceptance writes the captured images to a timestamped folder via
 * saveFaceInfo. startLiveOld drives the same flow through the library's older Builder callback
 * API.
 */
package cn.lansatec.dev.mobilebank.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.lansatec.dev.mobilebank.App;
import cn.lansatec.dev.mobilebank.R;
import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.LiveStartActivity;
import cn.lansatec.libproject.base.CwBaseActivity;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.callback.FrontLiveCallback;
import cn.lansatec.libproject.callback.NoDoubleClickListener;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.util.Base64Util;
import cn.lansatec.util.FileUtil;
import cn.lansatec.util.LoggerUtil;
import cn.lansatec.util.TimeUtil;
import cn.lansatec.util.Util;
import cn.lansatec.util.net.HttpManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends CwBaseActivity {

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_main);
        // 初始化日志打印工具，初始化logger参数
        LoggerUtil.init(getContext().getApplicationContext());
        // All four levels get the same (true, true) pair, so info, debug, warning and error output
        // are configured alike.
        LoggerUtil.setLogI(true, true);
        LoggerUtil.setLogD(true, true);
        LoggerUtil.setLogW(true, true);
        LoggerUtil.setLogE(true, true);
        // initView must run after setContentView, since findViewById returns null until the layout
        // is inflated and the setOnClickListener calls would then throw.
        initView();
        // requestPermissions exists on Activity only from API 23 (M). Below that, these
        // permissions are granted at install time, so the guard skips the prompt. 101 is the
        // request code tied to this request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Builder.clear(true) runs on every destroy of this screen, including a configuration
        // change and the finish() issued when the settings entry is tapped.
        Builder.clear(true);
    }

    private void initView() {
        // version
        TextView tvVersion = findViewById(R.id.tvVersion);
        // The version label is a fixed literal, so it has to be edited by hand to match a new
        // build.
        tvVersion.setText("3in1-offline-v1.0.6.20210607-OL");
        // 活体检测功能按键
        findViewById(R.id.tvLiveDetect).setOnClickListener(noDoubleClickListener);
        //人脸裁剪功能按键
        findViewById(R.id.tvFaceClip).setOnClickListener(noDoubleClickListener);
        // 设置功能
        findViewById(R.id.tvSetting).setOnClickListener(noDoubleClickListener);
        // 身份证识别功能
        findViewById(R.id.tvIdCardOcr).setOnClickListener(noDoubleClickListener);

        // 银行卡识别功能
        findViewById(R.id.tvBankCardOcr).setOnClickListener(noDoubleClickListener);

        // 行驶证识别功能
        findViewById(R.id.tvVehicleCapture).setOnClickListener(noDoubleClickListener);

        // Every id registered here must also have a branch in onNoDoubleClick below, or tapping
        // that entry does nothing.
        findViewById(R.id.tvMacaoIdCardOcr).setOnClickListener(noDoubleClickListener);
    }

    /**
     * One listener serves all menu entries and dispatches on the view id. Field initializers run
     * before onCreate, so the field is already set when initView attaches it. Filtering of
     * repeated taps is left to the library's NoDoubleClickListener, which calls onNoDoubleClick.
     */
    private final NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            int id = view.getId();
            if (id == R.id.tvLiveDetect) {
                // 开始活体检测
                startLive();
            } else if (id == R.id.tvFaceClip) {
                // 人脸裁剪
                startActivity(new Intent(getContext(), FaceClipActivity.class));
            } else if (id == R.id.tvIdCardOcr) {
                startActivity(new Intent(getContext(), IdCardOcrActivity.class));
            } else if (id == R.id.tvBankCardOcr) {
                startActivity(new Intent(getContext(), BankCardOcrActivity.class));
            } else if (id == R.id.tvVehicleCapture) {
                startActivity(new Intent(getContext(), VehiclePicActivity.class));
            } else if (id == R.id.tvMacaoIdCardOcr) {
                startActivity(new Intent(getContext(), MacaoIdCardOcrActivity.class));
            } else if (id == R.id.tvSetting) {
                Intent intent = new Intent(getContext(), SetActivity.class);
                startActivity(intent);
                // finish() removes this screen from the back stack once the settings screen
                // starts, so going back from settings does not land here.
                finish();
            }
        }
    };


    /**
     * Every option is read from App.cwDemoConfig.cwLiveConfig on each tap, so a changed setting
     * applies to the next start. returnActionPic is forced to false whatever the config says,
     * whereas startLiveOld passes the config's isReturnActionPic. The outcome is delivered to
     * frontDetectCallback.
     */
    private void startLive() {
        new CwLiveConfig()
                .licence(App.cwDemoConfig.licence)
                .facing(App.cwDemoConfig.cwLiveConfig.getFacing())
                .hackMode(App.cwDemoConfig.cwLiveConfig.getHackMode())
                .actionList(App.cwDemoConfig.cwLiveConfig.getActionList())
                .actionCount(App.cwDemoConfig.cwLiveConfig.getActionCount())
                .randomAction(App.cwDemoConfig.cwLiveConfig.isRandomAction())
                .prepareStageTimeout(App.cwDemoConfig.cwLiveConfig.getPrepareStageTimeout())
                .actionStageTimeout(App.cwDemoConfig.cwLiveConfig.getActionStageTimeout())
                .playSound(App.cwDemoConfig.cwLiveConfig.isPlaySound())
                .showSuccessResultPage(App.cwDemoConfig.cwLiveConfig.isShowSuccessResultPage())
                .showFailResultPage(App.cwDemoConfig.cwLiveConfig.isShowFailResultPage())
                .showReadyPage(App.cwDemoConfig.cwLiveConfig.isShowReadyPage())
                .returnActionPic(false)
                .saveLogoPath(App.cwDemoConfig.cwLiveConfig.getSaveLogoPath())
                .imageCompressionRatio(App.cwDemoConfig.cwLiveConfig.getImageCompressionRatio())
                .frontDetectCallback(frontDetectCallback)
                // 自定义底部文字
                .bottomTipsString("您正在使用人脸识别")
                // 启动活体检测页面
                .startActivty(getContext(), LiveStartActivity.class);

    }

    /**
     * 活体检测回调接口
     */
    private final FrontDetectCallback frontDetectCallback = new FrontDetectCallback() {
        @Override
        public void onLivenessSuccess(LiveInfo liveInfo) {

            Log.e("###" ,  "onLivenessSuccess: liceinfo" );

               // A null LiveInfo is reported as result 2, the same code the older flow uses for a
               // failed check, and nothing is saved.
               if (liveInfo == null) {
                Builder.setFaceResult(getContext(), 2);
            } else {
                // In on-device mode, no network call is made: result 1 is reported first and the
                // images are saved right after, on the thread that delivered the callback.
                if (App.cwDemoConfig.cwLiveConfig.isFrontHack()) {
                    // 端上防攻击
                    Builder.setFaceResult(getContext(), 1);

                    saveFaceInfo(liveInfo);

                } else {
                    // Both cloud paths send the same getHackParams string. They differ only in
                    // which JSON field carries the verdict: "data" for the public cloud, "extInfo"
                    // for the private one.
                    if (App.cwDemoConfig.isUsePublicCloud) {
                        // 公有云
                        HttpManager.cwFaceSerLivessWithPlblicCloud(App.cwDemoConfig.publicCloudUrl,
                                App.cwDemoConfig.publicCloudAppKey,
                                App.cwDemoConfig.publicCloudAppSecret,
                                liveInfo.getHackParams(),
                                new HttpManager.DataCallBack() {
                                    @Override
                                    public void requestFailure(String errMsg) {
                                        Log.d("###123", "后端失败： " + errMsg);
                                        // A request failure is reported as 708 on both cloud
                                        // paths, so it never reads as a verdict from the service.
                                        Builder.setFaceResult(getContext(), 708); // 公有云
                                    }

                                    @Override
                                    public void requestSucess(JSONObject result) {
                                        Log.d("###123", "后端成功： ");
                                        // optInt returns 0 when "data" is missing or not a number.
                                        // So {"data":1} reports 1 and saves the images, while {}
                                        // or {"data":"x"} reports 0 and saves nothing. Any other
                                        // integer is forwarded unchanged.
                                        int extInfo = result.optInt("data");
                                        Builder.setFaceResult(MainActivity.this, extInfo); // 公有云

                                        if (extInfo == 1) {
                                            saveFaceInfo(liveInfo);
                                        }
                                    }
                                });
                    } else {
                        // 私有云
                        HttpManager.cwFaceSerLivess(App.cwDemoConfig.privateCloudUrl,
                                App.cwDemoConfig.privateCloudAppKey,
                                App.cwDemoConfig.privateCloudSecret,
                                liveInfo.getHackParams(),
                                new HttpManager.DataCallBack() {
                                    @Override
                                    public void requestFailure(String errMsg) {
                                        LoggerUtil.e("后端请求失败456: " + errMsg);
                                        Builder.setFaceResult(getContext(), 708); // 私有云
                                    }

                                    @Override
                                    public void requestSucess(JSONObject result) {
                                        LoggerUtil.e("后端请求成功:456" + result.toString());
                                        // Same rule as the public path, but read from "extInfo".
                                        // For example, {"extInfo":1} reports 1 and saves, and a
                                        // reply without the field reports 0.
                                        int extInfo = result.optInt("extInfo");
                                        // 服务请求结果
                                        Builder.setFaceResult(getContext(), extInfo); // 私有云
                                        if (extInfo == 1) {
                                            saveFaceInfo(liveInfo);
                                        }
                                    }
                                });
                    }
                }
            }
        }

        // Every error code is toasted. Toast needs a Looper thread, so the message is shown
        // directly on the main thread and posted with runOnUiThread from any other thread.
        @Override
        public void onLivenessFail(int errorCode) {
            // 活体检测失败
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                Toast.makeText(getContext(), "errorCode = " + errorCode, Toast.LENGTH_SHORT).show();
            } else {
                runOnUiThread(() -> Toast.makeText(getContext(), "errorCode = " + errorCode, Toast.LENGTH_SHORT).show());
            }
            // 发送活动检测错误信息
            if (errorCode != 30000) {
                // Any code other than 30000 is forwarded unchanged as the face result. 30000 only
                // gets the toast.
                Builder.setFaceResult(getContext(), errorCode);
            }
        }

        @Override
        public void onLivenessCancel(int stage) {
            // stage == 0 picks the prepare-stage cancel message, and any other value picks the
            // action-stage one. runOnUiThread runs at once when already on the UI thread.
            runOnUiThread(() -> Toast.makeText(getContext(), stage == 0 ? getString(R.string.cw_demo_prepare_cancel) : getString(R.string.cw_demo_action_cancel), Toast.LENGTH_SHORT).show());
        }
    };


    /**
     * Called from the liveness callback and from the HTTP callbacks, which may not be on the UI
     * thread. That is why its one toast goes through runOnUiThread.
     */
    private void saveFaceInfo(LiveInfo liveInfo) {
        // Each save gets its own folder named by the current time, e.g. <files
        // dir>/Lansatec/SaveImage/活体检测/<now>/bestface_0.jpg. Two saves with the same time string
        // share one folder and overwrite each other's files.
        String picSavePath = new StringBuilder(Util.getPackageFileBaseDir(MainActivity.this)).append(File.separator)
                .append("Lansatec").append(File.separator)
                .append("SaveImage").append(File.separator)
                .append("活体检测").append(File.separator)
                .append(TimeUtil.getNowString()).toString();
        File dirFile = new File(picSavePath);
        // The exists check comes first because mkdirs returns false for a folder that already
        // exists; without it, a second save within the same time string would abort.
        if ((!dirFile.exists()) && !dirFile.mkdirs()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, "创建文件夹失败，取消存图", Toast.LENGTH_SHORT).show();
                }
            });
            // If the folder cannot be made, the method returns before writing any file.
            return;
        }
        // 保存附带背景图的最优图
        ArrayList<byte[]> bestFaceDataList = liveInfo.getFaceDataList();
        if (bestFaceDataList != null && !bestFaceDataList.isEmpty()) {
            // The list index numbers the files. For example, three best faces become
            // bestface_0.jpg, bestface_1.jpg and bestface_2.jpg. A null or empty list writes
            // nothing.
            for (int x = 0; x < bestFaceDataList.size(); x++) {
                FileUtil.writeByteArrayToFile(bestFaceDataList.get(x), picSavePath + File.separator + "bestface_" + x + ".jpg");
            }
        }
        // 保存无背景图的裁剪最优图
        ArrayList<byte[]> clipfaceDataList = liveInfo.getFaceClipDataList();
        if (clipfaceDataList != null && !clipfaceDataList.isEmpty()) {
            // Cropped faces are numbered the same way as clipface_0.jpg, clipface_1.jpg and so on,
            // independently of how many best faces were written.
            for (int x = 0; x < clipfaceDataList.size(); x++) {
                FileUtil.writeByteArrayToFile(clipfaceDataList.get(x), picSavePath + File.separator + "clipface_" + x + ".jpg");
            }
        }
        // 保存水印图
        if (liveInfo.getWatermaskBestface() != null) {
            // There is at most one watermark image, so its file name carries no index.
            FileUtil.writeByteArrayToFile(liveInfo.getWatermaskBestface(), picSavePath + File.separator + "watermask.jpg");
        }
        // 保存hackparams.txt
        if (!TextUtils.isEmpty(liveInfo.getHackParams())) {
            // getBytes() with no argument uses the platform default charset, which is UTF-8 on
            // Android.
            FileUtil.writeByteArrayToFile(liveInfo.getHackParams().getBytes(), picSavePath + File.separator + "hackparams.txt");
        }

    }

    /**
     * 旧版本的接口回调方式
     */
    private void startLiveOld() {
        // The older API keeps a Builder instance. The callback captures it and reports through
        // that same instance: setFaceResult(context, code, 0.0, "", "") on the on-device path and
        // setFaceLiveResult(activity, status, extInfo) on the cloud path.
        Builder bulider = new Builder();
        bulider.setLicence(App.cwDemoConfig.licence)
                .setFrontLiveFace(new FrontLiveCallback() {
                    @Override
                    public void onFrontLivessFinished(byte[] bestFace, String bestFaceName,
                                                      byte[] secondFace, String secondFaceName,
                                                      byte[] clipFace,
                                                      boolean ret) {
                        // If any of the two images or their names is missing, the check is
                        // reported as failed (2) in the current mode, and the method returns
                        // before any network request.
                        if (null == bestFace || TextUtils.isEmpty(bestFaceName)
                                || null == secondFace || TextUtils.isEmpty(secondFaceName)
                        ) {
                            if (App.cwDemoConfig.cwLiveConfig.isFrontHack()) {
                                bulider.setFaceResult(getContext(), 2, 0.0D, "", "");
                            } else {
                                bulider.setFaceLiveResult(MainActivity.this, 2, 2);
                            }
                            return;
                        }
                        if (App.cwDemoConfig.cwLiveConfig.isFrontHack()) {
                            // 端上判活
                            if (ret) {
                                bulider.setFaceResult(getContext(), 1, 0.0D, "", "");
                            } else {
                                bulider.setFaceResult(getContext(), 2, 0.0D, "", "");
                            }
                        } else {
                            // 将最优图和裁剪图一起拼接为code
                            String code = Base64Util.encode(bestFace) + "," + bestFaceName + "_" + Base64Util.encode(secondFace) + "," + secondFaceName;

                            // 私有云判活
                            if (ret) {// 需要提交code
                                // The code sent to the private cloud has the form "<base64
                                // best>,<best name>_<base64 second>,<second name>". It is sent
                                // only when the on-device check passed (ret is true).
                                HttpManager.cwFaceSerLivess(
                                        App.cwDemoConfig.privateCloudUrl,
                                        App.cwDemoConfig.privateCloudAppKey,
                                        App.cwDemoConfig.privateCloudSecret,
                                        code,
                                        new HttpManager.DataCallBack() {
                                            @Override
                                            public void requestFailure(String response) {
                                                // A failed request reports (2, 2), the same pair
                                                // used when the on-device check fails.
                                                bulider.setFaceLiveResult(MainActivity.this, 2, 2);
                                            }

                                            @Override
                                            public void requestSucess(JSONObject result) {
                                                int extInfo = result.optInt("extInfo");
                                                // The first argument is always 1 on a reply. The
                                                // service's verdict travels in the second argument,
                                                // which is 0 if "extInfo" is absent.
                                                bulider.setFaceLiveResult(MainActivity.this, 1, extInfo);
                                            }
                                        });
                            } else {
                                bulider.setFaceLiveResult(MainActivity.this, 2, 2);
                            }
                        }
                    }
                })
                .setAntiHackMethod(App.cwDemoConfig.cwLiveConfig.getHackMode())
                .setEnterGuidePage(App.cwDemoConfig.cwLiveConfig.isShowReadyPage())
                .setLogImagePath(App.cwDemoConfig.cwLiveConfig.getSaveLogoPath())
                .setLives(App.cwDemoConfig.cwLiveConfig.getActionList(), App.cwDemoConfig.cwLiveConfig.getActionCount(), App.cwDemoConfig.cwLiveConfig.isRandomAction(), App.cwDemoConfig.cwLiveConfig.isReturnActionPic(), 0)
                .setLiveTime(App.cwDemoConfig.cwLiveConfig.getActionStageTimeout());
        // startActivity is called only after every setter in the chain, so the library starts with
        // the licence, callback, action list and timeout already in place.
        bulider.startActivity(MainActivity.this, LiveStartActivity.class);
    }

}
