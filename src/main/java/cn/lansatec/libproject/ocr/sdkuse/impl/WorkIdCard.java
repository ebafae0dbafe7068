/*
 * Recognizes ID card text from an aligned card image that detection produced, using a native SDK
 * handle passed in by the caller. Missing detection data, a zero handle or a non-zero SDK return
 * code each give null. After a successful call, a front result (card flag 0) is accepted as is. A
 * back result (flag 1) needs validDate2, authority and validDate1 all non-empty, and any other
 * flag is rejected.
 */
package cn.lansatec.libproject.ocr.sdkuse.impl;

import android.text.TextUtils;

import lansatec.ocr.api.IdCardApi;
import lansatec.ocr.define.CwHandle;
import lansatec.ocr.struct.CwRetBase;
import lansatec.ocr.struct.CwRetIdcard;

import cn.lansatec.libproject.ocr.sdkuse.sdk.CardFrontData;
import cn.lansatec.libproject.ocr.sdkuse.sdk.IRecogBase;
import cn.lansatec.libproject.ocr.sdkuse.sdk.IRecogInterface;
import cn.lansatec.util.Logs;

public class WorkIdCard implements IRecogBase {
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
            // The callback fires only once the input and handle checks have passed.
            _recog_callback.onRecoging();
        }

        /* 初始化识别结果 */
        CwRetIdcard retCard = new CwRetIdcard();

        /* 调用识别接口 */
        int ret = IdCardApi.getInstance()
                .recognize(handle, _detectData.getCardImgData(), _detectData.getCardWidth(), _detectData.getCardHeight(),
                        cardwork_flag,
                        _detectData.getCardFlag(),
                        retCard);
        if (ret != 0) {
            Logs.W("doWork", "失败：身份证信息识别");
            return null;
        }

        boolean hasAllField;

        // Only back-side fields are checked here; for example, a back result with an empty
        // authority fails, and any flag other than 0 or 1 fails as well.
        if (_detectData.getCardFlag() == 0) {
            hasAllField = true;
        } else if (_detectData.getCardFlag() == 1) {
            /* 拿到字段信息 */
            String validEnd = retCard.validDate2;

            String issueAuthority = retCard.authority;

            String issueDate = retCard.validDate1;

            hasAllField = !(TextUtils.isEmpty(validEnd) || TextUtils.isEmpty(issueAuthority)
                    || TextUtils.isEmpty(issueDate));
        } else {
            hasAllField = false;
        }

        if (!hasAllField) {
            Logs.W("doWork", "失败：字段信息不完整");
            return null;
        }

        return retCard;
    }
}
