/*
 * Recognizes bank card fields from an aligned card image that the detection stage has already
 * produced, using a native SDK handle passed in by the caller. Missing detection data, a zero
 * handle, a non-zero SDK return code or any empty field among bank name, card name, card type and
 * card number each yield null; otherwise the filled CwRetBankcard is returned.
 */
package cn.lansatec.libproject.ocr.sdkuse.impl;

import android.text.TextUtils;

import lansatec.ocr.api.BankCardApi;
import lansatec.ocr.define.CwHandle;
import lansatec.ocr.struct.CwRetBankcard;
import lansatec.ocr.struct.CwRetBase;

import cn.lansatec.libproject.ocr.sdkuse.sdk.CardFrontData;
import cn.lansatec.libproject.ocr.sdkuse.sdk.IRecogBase;
import cn.lansatec.libproject.ocr.sdkuse.sdk.IRecogInterface;
import cn.lansatec.util.Logs;

public class WorkBankCard implements IRecogBase {
    final String TAG = getClass().getSimpleName();
    IRecogInterface _recog_callback = null;

    @Override
    public void setRecogCallBack(IRecogInterface callBack) {
        _recog_callback = callBack;
    }

    @Override
    public CwRetBase doWork(long nativeHandle,
                            CardFrontData _detectData, int cardwork_flag) {

        if (_detectData == null) {
            Logs.W("doWork", "失败：检测未通过");
            return null;
        }

        /* 获取SDK句柄 */
        CwHandle handle = new CwHandle();
        handle.setHandle(nativeHandle);
        if (handle == null || handle.getHandle() == 0) {
            Logs.E(TAG, "failed：没有句柄");
            return null;
        }

        if (_recog_callback != null) {
            // The recognizing callback fires only after the input and handle checks pass, just
            // before the SDK call.
            _recog_callback.onRecoging();
        }

        /* 初始化识别结果 */
        CwRetBankcard retCard = new CwRetBankcard();

        /* 调用识别接口 */
        int ret = BankCardApi.getInstance()
                .recognize(handle, _detectData.getCardImgData(), _detectData.getCardWidth(), _detectData.getCardHeight(),
                        cardwork_flag,
                        retCard);
        if (ret != 0) {
            Logs.W("doWork", "失败：银行卡信息识别");
            return null;
        }

        /* 拿到字段信息 */
        String bankName = retCard.bankName;

        String cardName = retCard.cardName;

        String cardType = retCard.cardType;

        String cardNumber = retCard.cardNum;

        // All four fields must be non-empty; for example, a result with a card number but no bank
        // name is rejected as incomplete.
        boolean hasAllField = !(TextUtils.isEmpty(bankName) || TextUtils.isEmpty(cardName)
                || TextUtils.isEmpty(cardType) || TextUtils.isEmpty(cardNumber));

        if (!hasAllField) {
            Logs.W("doWork", "失败：字段信息不完整");
            return null;
        }

        return retCard;
    }
}
