/*
 * Captures the front and back of an identity card through the SDK's capture screen, then shows the
 * recognised fields on a result panel. Each side button builds an OCR config and hands over two
 * callbacks. In online mode the capture callback keeps the raw card image; in offline mode the
 * result callback keeps the SDK's parsed fields. The recognise button then either uploads the kept
 * images to the private cloud, one request per side, or copies the offline fields straight into
 * the views. Upload replies are counted through a handler, which closes the progress dialog and
 * switches panels once every request has answered.
 */
package cn.lansatec.dev.mobilebank.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lansatec.dev.mobilebank.App;
import cn.lansatec.dev.mobilebank.R;
import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.MainHandler;
import cn.lansatec.libproject.base.CwBaseActivity;
import cn.lansatec.libproject.callback.CardCaptureCallback;
import cn.lansatec.libproject.callback.IDCardOcrResultCallback;
import cn.lansatec.libproject.callback.NoDoubleClickListener;
import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.libproject.progresshud.CwProgressHUD;
import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.sdk.entity.ocr.IdCardInfo;
import cn.lansatec.util.Base64Util;
import cn.lansatec.util.LoggerUtil;
import cn.lansatec.util.TimeUtil;
import cn.lansatec.util.net.HttpManager;

import java.io.File;

import org.json.JSONObject;

/**
 * <pre>
 *     page:  身份证OCR识别页面
 * </pre>
 */
@RequiresApi(api = 3)
public class IdCardOcrActivity extends CwBaseActivity {
    /**
     * Codes the upload callbacks post to the handler; each reply, success or failure, posts
     * exactly one of them.
     */
    private final static int MESSAGE_FAIL_RESPONSE = 4000;//请求结果失败的消息标识
    private final static int MESSAGE_SUCCESS_RESPONSE = 4001;//请求结果成功的消息标识

    private View idCardRecogUi;//扫描界面
    private View idCardFrontButton;//点击正面扫描控件
    private View idCardBackButton;//点击反面扫描控件
    private ImageView idCardFrontImageView;//展示正面图片控件
    private ImageView idCardBackImageView;//展示反面图片控件
    private TextView idCardRecogButton;//开始识别控件
    private ScrollView idCardRecogResult;//主页面结果布局
    private View idCardFrontRecogResult;//正面的结果布局
    private View idCardBackRecogResult;//反面结果布局
    private ImageView idCardFrontResultImageView;//结果页正面图片控件
    private ImageView idCardBackResultImageView;//结果页反面图片控件
    private TextView idCardResultName;//姓名
    private TextView idCardResultGender;//性别
    private TextView idCardResultRace;//民族
    private TextView idCardResultBirth;//生日
    private TextView idCardResultAddress;//地址
    private TextView idCardResultNumber;//身份证号
    private TextView idCardResultAuthority;//签发机关
    private TextView idCardResultValiddate;//有效日期
    /**
     * Offline results, set by the result callback; null means that side has not been captured
     * since its button was last pressed.
     */
    private volatile IdCardInfo idCardFrontInfo;//正面结构体
    private volatile IdCardInfo idCardBackInfo;//反面结构体
    /**
     * Online mode keeps the raw capture here instead; its JPEG bytes are what gets uploaded.
     */
    private volatile CardInfo frontCardInfo;
    private volatile CardInfo backCardInfo;
    /**
     * True from the moment a side button starts a capture until one of the SDK callbacks answers,
     * so a second capture cannot be launched meanwhile.
     */
    private boolean isRecog;//防止多次点击表示量
    private CwProgressHUD processDialog;//加载动画控件
    /**
     * Counters for the current upload round: startOnLineRecog raises the total, the handler raises
     * the other two, and the round is over when success plus fail equals the total.
     */
    private int requestTotalCount;//请求结果的总次数
    private int responseSuccessCount;//请求结果成功的次数
    private int responseFailCount;//请求结果失败的次数

    /**
     * Tallies each reply and decides the outcome only when the tallies reach the total. Example
     * with both sides uploaded (total 2): a fail then a success gives 1 and 1, so the third branch
     * shows the results with a partial-failure toast; two fails hit the first branch and stay on
     * the capture panel.
     */
    private final MainHandler handler = new MainHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            //请求结果失败
            if (msg.what == MESSAGE_FAIL_RESPONSE) {
                responseFailCount++;
            }//请求结果成功
            else if (msg.what == MESSAGE_SUCCESS_RESPONSE) {
                responseSuccessCount++;
            }
            //正反面识别结果全部失败，则失败
            if (responseFailCount == requestTotalCount) {
                if (processDialog != null && processDialog.isShowing()) {
                    processDialog.dismiss();
                }
                Toast.makeText(IdCardOcrActivity.this, "识别失败,请检查网络及服务器地址等", Toast.LENGTH_SHORT).show();
            }
            //正反面识别结果全部成功,则显示结果页
            else if (responseSuccessCount == requestTotalCount) {
                if (processDialog != null && processDialog.isShowing()) {
                    processDialog.dismiss();
                }
                idCardRecogUi.setVisibility(View.GONE);
                idCardRecogResult.setVisibility(View.VISIBLE);
            }//有识别失败的情况下，还有返回值，则显示结果页
            else if (responseSuccessCount + responseFailCount == requestTotalCount) {
                if (processDialog != null && processDialog.isShowing()) {
                    processDialog.dismiss();
                }
                idCardRecogUi.setVisibility(View.GONE);
                idCardRecogResult.setVisibility(View.VISIBLE);
                Toast.makeText(IdCardOcrActivity.this, "有一项识别失败了", Toast.LENGTH_SHORT).show();
            }
            // Returning false follows the Handler.Callback rule that the handler's own
            // handleMessage still runs afterwards.
            return false;
        }
    });

    /**
     * 控件的点击事件
     */
    private final NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        // The three buttons share this listener, so it dispatches by comparing the clicked view's
        // id.
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            //点击正面扫描
            if (id == idCardFrontButton.getId()) {
                // Clearing the old result and restoring the placeholder image before capture means
                // a cancelled or failed capture leaves this side empty, so it is neither uploaded
                // nor shown later.
                if (!isRecog) {
                    isRecog = true;
                    idCardFrontInfo = null;
                    frontCardInfo = null;
                    idCardFrontImageView.setImageResource(R.drawable.cw_icon_id_card_front);
                    startIdCardOcr(0);
                }
            }//点击反面扫描
            else if (id == idCardBackButton.getId()) {
                if (!isRecog) {
                    isRecog = true;
                    idCardBackInfo = null;
                    backCardInfo = null;
                    idCardBackImageView.setImageResource(R.drawable.cw_icon_id_card_back);
                    startIdCardOcr(1);
                }
            }//开始识别
            else if (id == idCardRecogButton.getId()) {
                //在线识别
                if (App.cwDemoConfig.cwOcrConfig.isOnlineRecog()) {
                    startOnLineRecog();
                }//离线识别
                else {
                    // Offline mode shows whichever sides have parsed fields; each setter skips a
                    // null side, so one captured side is enough.
                    if (idCardBackInfo != null || idCardFrontInfo != null) {
                        idCardRecogUi.setVisibility(View.GONE);
                        idCardRecogResult.setVisibility(View.VISIBLE);
                        setIdCardFrontResult();
                        setIdCardBackResult();
                    } else {
                        Toast.makeText(IdCardOcrActivity.this, "请至少拍摄身份证一面", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_ocr);
        initView();
    }

    /**
     * 释放资源和删除回调
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
        // Drops pending reply messages so none of them reaches the views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        // Puts a fresh default config into the SDK's Builder, replacing the one this screen's
        // captures used.
        Builder.setCwOcrConfig(new CwOcrConfig());
    }

    /**
     * 初始化控件
     */
    private void initView() {
        getActionBarTitleView().setText(getText(R.string.cw_demo_id_card_ocr));
        idCardRecogUi = findViewById(R.id.cw_demo_ocr_id_card_capture);
        idCardFrontButton = findViewById(R.id.cw_demo_id_card_ocr_front);
        idCardFrontImageView = findViewById(R.id.cw_demo_id_card_ocr_front_imageview);
        idCardBackButton = findViewById(R.id.cw_demo_id_card_ocr_back);
        idCardBackImageView = findViewById(R.id.cw_demo_id_card_ocr_back_imageview);
        idCardRecogButton = findViewById(R.id.cw_demo_id_card_ocr_recog);
        //监听
        idCardFrontButton.setOnClickListener(noDoubleClickListener);
        idCardBackButton.setOnClickListener(noDoubleClickListener);
        idCardRecogButton.setOnClickListener(noDoubleClickListener);

        idCardRecogResult = findViewById(R.id.cw_demo_ocr_id_card_result);
        idCardFrontRecogResult = findViewById(R.id.cw_demo_ocr_id_card_front_result);
        idCardBackRecogResult = findViewById(R.id.cw_demo_ocr_id_card_back_result);

        idCardFrontResultImageView = findViewById(R.id.cw_demo_id_card_ocr_front_result_imageview);
        idCardBackResultImageView = findViewById(R.id.cw_demo_id_card_ocr_back_result_imageview);

        idCardResultName = findViewById(R.id.cw_demo_id_card_ocr_name);
        idCardResultGender = findViewById(R.id.cw_demo_id_card_ocr_gedner);
        idCardResultRace = findViewById(R.id.cw_demo_id_card_ocr_race);
        idCardResultBirth = findViewById(R.id.cw_demo_id_card_ocr_birth);
        idCardResultAddress = findViewById(R.id.cw_demo_id_card_ocr_address);
        idCardResultNumber = findViewById(R.id.cw_demo_id_card_ocr_number);
        idCardResultAuthority = findViewById(R.id.cw_demo_id_card_ocr_authority);
        idCardResultValiddate = findViewById(R.id.cw_demo_id_card_ocr_validdate);
        // The dialog is created only in online mode; offline recognition has no network wait to
        // cover.
        if (App.cwDemoConfig.cwOcrConfig.isOnlineRecog()) {//在线识别加载动画控件
            processDialog = CwProgressHUD.create(getContext())
                    .setStyle(CwProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("正在识别中...")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
    }

    /**
     * 启动身份证扫描
     *
     * @param type 正面类型 type= 0 ,反面 type = 1
     */
    private void startIdCardOcr(int type) {
        // Each capture gets its own config carrying the side number (0 front, 1 back) and both
        // callbacks; the SDK reports the side back through getCardType. The recognition image path
        // is empty when no save folder is configured, otherwise it is the folder, a separator, a
        // side label and the current time string.
        new CwOcrConfig()
                .licence(App.cwDemoConfig.licence)
                .cardType(type)//正反面类型
                .autoRotate(App.cwDemoConfig.cwOcrConfig.isAutoRotate())//开启自动矫正
                .onlineRecog(App.cwDemoConfig.cwOcrConfig.isOnlineRecog())//开启在线识别
                .captureScorce(App.cwDemoConfig.cwOcrConfig.getCaptureScorce())
                .saveRecogImage(TextUtils.isEmpty(App.cwDemoConfig.cwOcrConfig.getSaveRecogImage()) ? "" : App.cwDemoConfig.cwOcrConfig.getSaveRecogImage() + File.separator + (type == 0 ? "身份证人像面" : "身份证国徽面") + TimeUtil.getNowString())
                .saveDebugImage(App.cwDemoConfig.cwOcrConfig.getSaveDebugImage())
                .cardCaptureCallback(cardCaptureCallback)
                .idCardOcrResultCallback(idCardOcrResultCallback)
                .startActivty(getContext());
    }

    /**
     * 在线识别
     */
    private void startOnLineRecog() {
        //至少需要拍摄一面
        if (frontCardInfo != null || backCardInfo != null) {
            // Only the private cloud branch sends requests; with the public cloud flag set, this
            // stops with a toast.
            if (App.cwDemoConfig.isUsePublicCloud) {
                Toast.makeText(this, "暂不支持公有云引擎", Toast.LENGTH_SHORT).show();
            } else {
                // A round starts only when no dialog is showing, so a click during a wait sends
                // nothing.
                if (processDialog == null || !processDialog.isShowing()) {
                    processDialog.show();
                    // Counters are reset only when every earlier request has answered. After a
                    // cancelled wait the new requests add to the ones still pending, so the wait
                    // ends once all of them have answered. Each request adds one to
                    // requestTotalCount.
                    if (responseSuccessCount + responseFailCount == requestTotalCount) {
                        requestTotalCount = 0;
                        responseSuccessCount = 0;
                        responseFailCount = 0;
                    }
                    if (frontCardInfo != null) {
                        // The captured JPEG is sent as Base64. The side code passed to the server
                        // is 1 for this front image and 0 for the back one below, the reverse of
                        // the numbering used for capture.
                        String base64 = Base64Util.encode(frontCardInfo.getJpgData());
                        if (App.cwDemoConfig.isUsePublicCloud) {
                            HttpManager.cwIDOcrWithPlblicCloud(App.cwDemoConfig.publicCloudUrl,
                                    App.cwDemoConfig.publicCloudAppKey,
                                    App.cwDemoConfig.publicCloudAppSecret, base64, 1, frontResultCallback);
                        } else {
                            HttpManager.cwIDOcr(App.cwDemoConfig.privateCloudUrl,
                                    App.cwDemoConfig.privateCloudAppKey,
                                    App.cwDemoConfig.privateCloudSecret, base64, 1, frontResultCallback);
                        }
                        // Counted after the request is issued; with both sides captured the total
                        // rises by 2, with one side by 1.
                        requestTotalCount++;
                    }
                    if (backCardInfo != null) {
                        String base64 = Base64Util.encode(backCardInfo.getJpgData());
                        if (App.cwDemoConfig.isUsePublicCloud) {
                            HttpManager.cwIDOcrWithPlblicCloud(App.cwDemoConfig.publicCloudUrl,
                                    App.cwDemoConfig.publicCloudAppKey,
                                    App.cwDemoConfig.publicCloudAppSecret, base64, 0, backResultCallbakc);
                        } else {
                            HttpManager.cwIDOcr(App.cwDemoConfig.privateCloudUrl,
                                    App.cwDemoConfig.privateCloudAppKey,
                                    App.cwDemoConfig.privateCloudSecret, base64, 0, backResultCallbakc);
                        }
                        requestTotalCount++;
                    }

                }
            }
        } else {
            Toast.makeText(this, "请至少拍摄身份证一面", Toast.LENGTH_SHORT).show();
        }
    }

    //OCR识别结果回调
    private CardCaptureCallback cardCaptureCallback = new CardCaptureCallback() {
        @Override
        public void onCardCaptureCallback(final CardInfo cardInfo, String fileName) {
            // In offline mode this callback does nothing, and the result callback below handles
            // the capture.
            if (App.cwDemoConfig.cwOcrConfig.isOnlineRecog()) {
                isRecog = false;
                // Side 0 is the front, matching the type passed to startIdCardOcr.
                if (cardInfo.getCardType() == 0) {
                    frontCardInfo = cardInfo;
                } else {
                    backCardInfo = cardInfo;
                }
                final Bitmap bitmap;
                // With no save folder set in the config held by Builder, the image is decoded from
                // the in-memory JPEG; otherwise it is read from the file at fileName.
                if (TextUtils.isEmpty(Builder.getCwOcrConfig().getSaveRecogImage())) {
                    bitmap = BitmapFactory.decodeByteArray(cardInfo.getJpgData(), 0, cardInfo.getJpgData().length);
                } else {
                    bitmap = BitmapFactory.decodeFile(fileName);
                }
                if (cardInfo.getCardType() == 0) {
                    // Decoding happens on the calling thread, and only the view updates are posted
                    // to the UI thread. The same bitmap fills both the capture panel and the
                    // result panel.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            idCardFrontImageView.setImageBitmap(bitmap);
                            idCardFrontResultImageView.setImageBitmap(bitmap);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            idCardBackImageView.setImageBitmap(bitmap);
                            idCardBackResultImageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }

        // Every failure re-enables capture, but only the three listed codes get a message; any
        // other code fails silently.
        @Override
        public void onCaptureFail(int result) {
            isRecog = false;
            switch (result) {
                case -701: {
                    Toast.makeText(getContext(), "SDK授权失败,请检查授权码", Toast.LENGTH_SHORT).show();
                }
                break;
                case -705: {
                    Toast.makeText(getContext(), "SDK不支持OCR识别", Toast.LENGTH_SHORT).show();
                }
                break;
                case -706: {
                    Toast.makeText(getContext(), "SDK不支持离线OCR识别", Toast.LENGTH_SHORT).show();
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onCaptureCancel() {
            // Cleared as in the other callbacks so the side buttons work again.
            isRecog = false;
            Toast.makeText(getContext(), "用户取消识别", Toast.LENGTH_SHORT).show();
        }
    };
    private IDCardOcrResultCallback idCardOcrResultCallback = new IDCardOcrResultCallback() {
        // Offline counterpart of the capture callback: it stores the parsed fields for the side
        // and shows the image the same way. The fields are copied to the views only when the
        // recognise button is pressed.
        @Override
        public void onIDCardOcrDetFinished(IdCardInfo idCardInfo, String fileName) {
            isRecog = false;
            final Bitmap bitmap;
            if (TextUtils.isEmpty(Builder.getCwOcrConfig().getSaveRecogImage())) {
                bitmap = BitmapFactory.decodeByteArray(idCardInfo.getJpgData(), 0, idCardInfo.getJpgData().length);
            } else {
                bitmap = BitmapFactory.decodeFile(fileName);
            }
            if (idCardInfo.getCardType() == 0) {
                idCardFrontInfo = idCardInfo;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        idCardFrontImageView.setImageBitmap(bitmap);
                        idCardFrontResultImageView.setImageBitmap(bitmap);
                    }
                });
            } else {
                idCardBackInfo = idCardInfo;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        idCardBackImageView.setImageBitmap(bitmap);
                        idCardBackResultImageView.setImageBitmap(bitmap);
                    }
                });
            }
        }

    };


    /**
     * 在线识别回调接口
     */
    private final HttpManager.DataCallBack frontResultCallback = new HttpManager.DataCallBack() {
        @Override
        public void requestFailure(String failMessage) {
            LoggerUtil.e("requestFailure front: " + failMessage);
            handler.sendEmptyMessage(MESSAGE_FAIL_RESPONSE);
        }

        @Override
        public void requestSucess(JSONObject data) {
            // The result panel is filled here, before the success message, so the handler can show
            // it as soon as the count is complete.
            LoggerUtil.e("requestSucess front: " + data.toString());
            setIdCardFrontResult(data);
            handler.sendEmptyMessage(MESSAGE_SUCCESS_RESPONSE);
        }
    };
    private final HttpManager.DataCallBack backResultCallbakc = new HttpManager.DataCallBack() {
        @Override
        public void requestFailure(String failMessage) {
            LoggerUtil.e("requestFailure back: " + failMessage);
            handler.sendEmptyMessage(MESSAGE_FAIL_RESPONSE);
        }

        @Override
        public void requestSucess(JSONObject data) {
            LoggerUtil.e("requestSucess back: " + data.toString());
            setIdCardBackResult(data);
            handler.sendEmptyMessage(MESSAGE_SUCCESS_RESPONSE);
        }
    };

    /**
     * 解析在线识别结果数据
     */
    private void setIdCardFrontResult(JSONObject object) {
        // optString returns an empty string for a missing key, so an incomplete reply still shows
        // every label.
        if (object != null) {
            idCardFrontRecogResult.setVisibility(View.VISIBLE);
            //解析并赋值
            idCardResultName.setText(getString(R.string.cw_demo_ocr_name) + object.optString("name"));
            idCardResultGender.setText(getString(R.string.cw_demo_ocr_gender) + object.optString("sex"));
            idCardResultRace.setText(getString(R.string.cw_demo_ocr_race) + object.optString("folk"));
            idCardResultBirth.setText(getString(R.string.cw_demo_ocr_brith) + object.optString("birthday"));
            idCardResultAddress.setText(getString(R.string.cw_demo_ocr_address) + object.optString("address"));
            idCardResultNumber.setText(getString(R.string.cw_demo_ocr_number) + object.optString("cardno"));
        }
    }

    private void setIdCardBackResult(JSONObject object) {
        if (object != null) {
            idCardBackRecogResult.setVisibility(View.VISIBLE);
            idCardResultAuthority.setText(getString(R.string.cw_demo_ocr_authority) + object.optString("authority"));
            // Validity is shown as the two date fields joined by a single dash; the offline setter
            // joins them with two.
            idCardResultValiddate.setText(getString(R.string.cw_demo_ocr_validdate) + object.optString("validdate1") + "-" + object.optString("validdate2"));
            idCardResultValiddate = findViewById(R.id.cw_demo_id_card_ocr_validdate);
        }
    }

    /**
     * 解析离线识别结果
     */
    private void setIdCardFrontResult() {
        // Reads the fields kept by the offline result callback; nothing is shown for a side that
        // was never captured.
        if (idCardFrontInfo != null) {
            idCardFrontRecogResult.setVisibility(View.VISIBLE);
            idCardResultName.setText(getString(R.string.cw_demo_ocr_name) + idCardFrontInfo.getName());
            idCardResultGender.setText(getString(R.string.cw_demo_ocr_gender) + idCardFrontInfo.getGender());
            idCardResultRace.setText(getString(R.string.cw_demo_ocr_race) + idCardFrontInfo.getRace());
            idCardResultBirth.setText(getString(R.string.cw_demo_ocr_brith) + idCardFrontInfo.getBirth());
            idCardResultAddress.setText(getString(R.string.cw_demo_ocr_address) + idCardFrontInfo.getAddress());
            idCardResultNumber.setText(getString(R.string.cw_demo_ocr_number) + idCardFrontInfo.getId());
        }
    }

    private void setIdCardBackResult() {
        if (idCardBackInfo != null) {
            idCardBackRecogResult.setVisibility(View.VISIBLE);
            idCardResultAuthority.setText(getString(R.string.cw_demo_ocr_authority) + idCardBackInfo.getAuthority());
            idCardResultValiddate.setText(getString(R.string.cw_demo_ocr_validdate) + idCardBackInfo.getValiddate1() + "--" + idCardBackInfo.getValiddate2());
            idCardResultValiddate = findViewById(R.id.cw_demo_id_card_ocr_validdate);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress dialog is up, so leaving the screen waits for the
        // replies or for the dialog to be cancelled.
        if (processDialog != null && processDialog.isShowing()) {
            return;
        }
        super.onBackPressed();
    }
}
