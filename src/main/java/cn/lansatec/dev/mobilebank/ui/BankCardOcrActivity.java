/*
 * Bank card scanning page. The start button builds an OCR config for card type 2 from the demo
 * settings in App and opens the scanner with this page's callback. The callback decodes the card
 * image and shows it with the card number. onDestroy puts a fresh config in Builder once the page
 * is gone.
 */
package cn.lansatec.dev.mobilebank.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lansatec.dev.mobilebank.App;
import cn.lansatec.dev.mobilebank.R;
import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.base.CwBaseActivity;
import cn.lansatec.libproject.callback.BankOcrResultCallback;
import cn.lansatec.libproject.callback.NoDoubleClickListener;
import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.sdk.entity.ocr.BankCardInfo;

/**
 * <pre>
 *     page:  银行卡OCR识别页面
 * </pre>
 */
public class BankCardOcrActivity extends CwBaseActivity {
    private ImageView bankCardImageView;//银行卡图片
    private TextView bankCardNumberView;//卡号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_ocr);
        getActionBarTitleView().setText(getText(R.string.cw_demo_bank_card_ocr));
        bankCardImageView = findViewById(R.id.cw_demo_bank_card_ocr_imageview);
        bankCardNumberView = findViewById(R.id.cw_demo_bank_card_ocr_number);
        // NoDoubleClickListener drops a second tap within 500 ms of the last one it passed on, so
        // a quick double tap does not open two scans.
        findViewById(R.id.cw_demo_bank_card_ocr_start).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startBankCardOcr();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the config that holds this page's callback.
        Builder.setCwOcrConfig(new CwOcrConfig());
    }

    /**
     * 启动银行卡扫描（本地识别）
     */
    private void startBankCardOcr() {
        // Only these stored OCR options are passed on, and the licence is the demo-wide one rather
        // than the OCR config's own; onlineRecog is not called here.
        new CwOcrConfig()
                .licence(App.cwDemoConfig.licence)
                .cardType(2)//银行卡
                .autoRotate(App.cwDemoConfig.cwOcrConfig.isAutoRotate())
                .captureScorce(App.cwDemoConfig.cwOcrConfig.getCaptureScorce())
                .saveRecogImage(App.cwDemoConfig.cwOcrConfig.getSaveRecogImage())
                .saveDebugImage(App.cwDemoConfig.cwOcrConfig.getSaveDebugImage())
                .bankOcrResultCallback(bankOcrResultCallback)
                .startActivty(getContext());
    }

    //银行卡识别结果回调
    private final BankOcrResultCallback bankOcrResultCallback = new BankOcrResultCallback() {
        @Override
        public void onBankOcrDetFinished(final BankCardInfo bankCardInfo, String fileName) {
            // Same image source rule as the ID card page: memory bytes without a save directory,
            // the file otherwise.
            final Bitmap bitmap;
            // With no save folder, the callback contract gives an empty path, so the image can
            // only come from the JPEG bytes in memory.
            if (TextUtils.isEmpty(Builder.getCwOcrConfig().getSaveRecogImage())) {
                bitmap = BitmapFactory.decodeByteArray(bankCardInfo.getJpgData(), 0, bankCardInfo.getJpgData().length);
            } else {
                bitmap = BitmapFactory.decodeFile(fileName);
            }
            // Decoding stays on the callback's thread; only the view updates are posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // decodeByteArray and decodeFile return null for data they cannot read, and a
                    // null bitmap clears the image view.
                    bankCardImageView.setImageBitmap(bitmap);
                    bankCardNumberView.setText(getString(R.string.cw_demo_bank_card_number) + bankCardInfo.getCardNumber());
                }
            });
        }
    };
}
