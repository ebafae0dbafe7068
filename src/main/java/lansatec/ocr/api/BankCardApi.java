/*
 * Wraps the native bank-card recognizer behind a lazily created singleton whose constructor loads
 * the native libraries. Callers init a CwHandle with model and license paths, pass that handle to
 * recognize for each image, and release it afterwards. recognize reads the native result map and
 * copies the text fields into a CwRetBankcard only when the recognition code is 0.
 */
package lansatec.ocr.api;

import android.os.Build;

import lansatec.ocr.define.CwHandle;
import lansatec.ocr.struct.CwRetBankcard;

import java.util.HashMap;

/**
 * 获取银行卡信息
 */
public class BankCardApi {

    static BankCardApi instance = null;

    /**
     * 返回银行卡api句柄
     */
    public static BankCardApi getInstance() {
        // The unlocked test skips locking once the instance exists; the locked re-test keeps two
        // racing threads from both constructing it and loading the libraries twice.
        if (instance == null) {
            synchronized (BankCardApi.class) {
                if (instance == null) {
                    instance = new BankCardApi();
                }
            }
        }

        return instance;
    }

    /*
       加载so文件
     */
    private BankCardApi() {

        // On API 17 and lower the dependencies are loaded one by one before lansatec_sdk; keep
        // this order.
        if (Build.VERSION.SDK_INT <= 17) {
            System.loadLibrary("log");
            System.loadLibrary("z");
            System.loadLibrary("m");
            System.loadLibrary("stdc++");
            System.loadLibrary("dl");
            System.loadLibrary("c");
            System.loadLibrary("DeepNet");
            System.loadLibrary("DeepNetV2");
        }

        System.loadLibrary("lansatec_sdk");
    }

    /**
     * 终端模型初始化
     *
     * @param cwHandle       -- 句柄上下文
     * @param modelFilePath  -- 模型文件的位置
     * @param licensFilePath -- licence文件的位置
     * @return 0是成功
     */
    public int init(CwHandle cwHandle, String modelFilePath, String licensFilePath) {
        int retCode = -1;

        // The return code depends only on cwHandle: a non-null one receives the native handle and
        // yields 0, while a null one yields -1 and the native handle is not kept anywhere.
        long longHandle = CwNativeBankCard.init(modelFilePath, licensFilePath);

        if (cwHandle != null) {
            retCode = 0;
            cwHandle.setHandle(longHandle);
        }

        return retCode;
    }

    /**
     * 终端模型销毁
     *
     * @param cwHandle -- 句柄上下文
     * @return 0 是成功
     */
    public int release(CwHandle cwHandle) {
        // cwHandle must be non-null and should hold the handle set by init.
        return CwNativeBankCard.unInit(cwHandle.getHandle());
    }


    /**
     * 获取终端版本号，版本号追加到stringBuffer
     *
     * @return 错误码
     */
    public int getVersion(StringBuilder stringBuffer) {
        stringBuffer.append(CwNativeBankCard.getVersion());

        // The error code is read right after getVersion, so it is the code left by that native
        // call.
        return CwNativeBankCard.getLastErrorCode();
    }

    public int recognize(CwHandle handle, byte[] imgData, int width, int height, int angle, CwRetBankcard bankCard) {
        // Bank-card recognition always passes mirroring as false.
        HashMap<String, Object> map = CwNativeBankCard.recogBankCard(handle.getHandle(), imgData, width, height, angle, false);

        int retCode = 1;
        if (map != null) {
            // A null map keeps the code at 1, and a missing or non-numeric card_recog_ret also
            // gives 1; only code 0 fills bankCard, and any other code leaves it untouched.
            retCode = ResultParser.parseInt(map.get("card_recog_ret"), 1);

            if (retCode == 0) {
                // Each value is cast to String, so a missing key sets its field to null.
                bankCard.bankName = (String) map.get("bank_name");
                bankCard.cardName = (String) map.get("card_name");
                bankCard.cardType = (String) map.get("card_type");
                bankCard.cardNum = (String) map.get("card_num");
                bankCard.validDate1 = (String) map.get("valid_date_1");
                bankCard.validDate2 = (String) map.get("valid_date_2");
            }
        }

        return retCode;
    }
}
