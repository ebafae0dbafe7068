package cn.lansatec.dev.mobilebank.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lansatec.dev.mobilebank.App;
import cn.lansatec.dev.mobilebank.R;
import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.base.CwBaseActivity;
import cn.lansatec.libproject.callback.MacaoIdCardOcrResultCallback;
import cn.lansatec.libproject.callback.NoDoubleClickListener;
import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.sdk.entity.macao.MacaoCaptureInfo;
import cn.lansatec.sdk.entity.macao.MacaoIdcardInfo;
import cn.lansatec.util.ImgUtil;

/**
 * <pre>
 *     page:  澳门身份证OCR识别页面
 * </pre>
 * Starts MacaoOcrCameraActivity (card type 4 = front, 5 = back) and shows the captured card and,
 * for the front, the face cut from it.
 */
public class MacaoIdCardOcrActivity extends CwBaseActivity {
    private ImageView cardImageView;//证件图片
    private ImageView faceImageView;//人像图片
    private TextView resultTextView;//识别状态

    private final NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            startMacaoOcr(v.getId() == R.id.cw_demo_macao_ocr_front ? 4 : 5);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_macao_id_card_ocr);
        getActionBarTitleView().setText(getText(R.string.cw_demo_macao_id_card_ocr));
        cardImageView = findViewById(R.id.cw_demo_macao_ocr_card_imageview);
        faceImageView = findViewById(R.id.cw_demo_macao_ocr_face_imageview);
        resultTextView = findViewById(R.id.cw_demo_macao_ocr_result);
        findViewById(R.id.cw_demo_macao_ocr_front).setOnClickListener(noDoubleClickListener);
        findViewById(R.id.cw_demo_macao_ocr_back).setOnClickListener(noDoubleClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the config that holds this page's callback.
        Builder.setCwOcrConfig(new CwOcrConfig());
    }

    /**
     * 启动澳门身份证扫描
     *
     * @param cardType 4：正面，5：反面
     */
    private void startMacaoOcr(int cardType) {
        new CwOcrConfig()
                .licence(App.cwDemoConfig.licence)
                .cardType(cardType)
                .captureScorce(App.cwDemoConfig.cwOcrConfig.getCaptureScorce())
                .macaoIdCardOcrResultCallback(macaoIdCardOcrResultCallback)
                .startActivty(getContext());
    }

    // The capture screen calls onRecog and onFail from its worker threads, onUserCancel from the
    // UI thread.
    private final MacaoIdCardOcrResultCallback macaoIdCardOcrResultCallback = new MacaoIdCardOcrResultCallback() {
        @Override
        public void onRecog(MacaoIdcardInfo idcardInfo, MacaoCaptureInfo captureInfo) {
            final Bitmap cardBitmap = ImgUtil.bgrToBitmap(captureInfo.getData(), captureInfo.getWidth(), captureInfo.getHeight());
            // Only the front carries a face.
            final Bitmap faceBitmap = idcardInfo != null && idcardInfo.getFaceJpgData() != null
                    ? BitmapFactory.decodeByteArray(idcardInfo.getFaceJpgData(), 0, idcardInfo.getFaceJpgData().length)
                    : null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cardImageView.setImageBitmap(cardBitmap);
                    faceImageView.setImageBitmap(faceBitmap);
                    resultTextView.setText(R.string.cw_demo_macao_success);
                }
            });
        }

        @Override
        public void onUserCancel() {
            Toast.makeText(getContext(), R.string.cw_demo_user_cancel, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFail(final int errorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultTextView.setText(getString(R.string.cw_demo_macao_fail) + errorCode);
                }
            });
        }
    };
}
