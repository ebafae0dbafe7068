package cn.lansatec.sdk.sdk.macao;

import android.content.Context;
import android.graphics.Rect;

import lansatec.ocr.api.CardFrontApi;
import lansatec.ocr.api.IdCardApi;
import lansatec.ocr.define.CwCardFlag;
import lansatec.ocr.define.CwCardFloat;
import lansatec.ocr.define.CwCardInt;
import lansatec.ocr.define.CwHandle;
import lansatec.ocr.struct.CwRetIdcard;

import cn.lansatec.sdk.entity.macao.MacaoCaptureInfo;
import cn.lansatec.sdk.entity.macao.MacaoIdcardInfo;
import cn.lansatec.sdk.sdk.ocr.CardCaptureSdk;
import cn.lansatec.util.assets.AssetsUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 澳门身份证 SDK. A Macao ID card is captured like the ID card, by the card capture engine
 * (CardFrontApi, with the card type 0 front / 1 back), and read by the ID card engine (IdCardApi).
 */
public class MacaoIdcardSdk {
    /**
     * The ID card engine's models, as IdCardSDK uses them.
     */
    private static final String ID_CARD_MODELS_DIR = "id_card_models";

    private final CwHandle detectHandle = new CwHandle();
    private final CwHandle recogHandle = new CwHandle();

    /**
     * 初始化: copies the models out of the assets and creates both engine handles.
     *
     * @param context App 上下文对象
     * @param licence SDK 授权码
     * @return 是否初始化成功
     */
    public boolean cwInit(Context context, String licence) {
        String modelsDir = context.getFilesDir().getAbsolutePath() + File.separator;
        AssetsUtil.copyAsset(context, CardCaptureSdk.MODEL_ASSETS_DIR, modelsDir);
        AssetsUtil.copyAsset(context, ID_CARD_MODELS_DIR, modelsDir);

        if (CardFrontApi.getInstance().create(detectHandle, modelsDir + CardCaptureSdk.MODEL_ASSETS_DIR, licence) != 0
                || detectHandle.getHandle() == 0
                || IdCardApi.getInstance().init(recogHandle, modelsDir + ID_CARD_MODELS_DIR, licence) != 0
                || recogHandle.getHandle() == 0) {
            cwRelease();
            return false;
        }
        return true;
    }

    /**
     * 检测澳门身份证. The card is looked for in the centre part of the frame that is threshRegion of
     * its width and height. The engine gives the aligned card image but not its place, so the card
     * is taken to be centred in the frame (where the capture mask guides it): the rect is the card
     * size centred there.
     *
     * @param data         帧数据
     * @param width        帧宽
     * @param height       帧高
     * @param format       图像格式 (4 = NV21 camera frame)
     * @param cardType     0 正面, 1 背面
     * @param threshRegion 检测区域占帧的比例 (0-1]
     * @return 采集结果, never null; result 0 when a card was found
     */
    public MacaoCaptureInfo detectMacaoIdcard(byte[] data, int width, int height, int format, int cardType, float threshRegion) {
        int regionWidth = (int) (width * threshRegion);
        int regionHeight = (int) (height * threshRegion);
        int left = (width - regionWidth) / 2;
        int top = (height - regionHeight) / 2;

        CardFrontApi.getInstance().setCardType(detectHandle, new CwCardFlag(cardType));
        ByteArrayOutputStream cardData = new ByteArrayOutputStream();
        CwCardInt cardWidth = new CwCardInt();
        CwCardInt cardHeight = new CwCardInt();
        CwCardFloat score = new CwCardFloat();
        ByteArrayOutputStream faceData = new ByteArrayOutputStream();
        CwCardInt faceWidth = new CwCardInt();
        CwCardInt faceHeight = new CwCardInt();
        int ret;
        try {
            // Region arguments in the order the live OCR path gives them (WorkCardFront): format,
            // then left, top, right, bottom.
            ret = CardFrontApi.getInstance().detect(detectHandle, data, width, height, format,
                    left, top, left + regionWidth, top + regionHeight,
                    cardData, cardWidth, cardHeight, score, faceData, faceWidth, faceHeight);
        } catch (IOException e) {
            ret = -1;
        }
        if (ret == 0 && cardData.size() == 0) {
            // A result without a card image is no card.
            ret = -1;
        }
        if (ret != 0) {
            return new MacaoCaptureInfo(ret, cardType, score.getValue(), null, null, 0, 0);
        }
        int cardLeft = (width - cardWidth.getValue()) / 2;
        int cardTop = (height - cardHeight.getValue()) / 2;
        Rect rect = new Rect(cardLeft, cardTop, cardLeft + cardWidth.getValue(), cardTop + cardHeight.getValue());
        return new MacaoCaptureInfo(0, cardType, score.getValue(), rect, cardData.toByteArray(),
                cardWidth.getValue(), cardHeight.getValue());
    }

    /**
     * 识别澳门身份证
     *
     * @param info 采集结果 with result 0, from {@link #detectMacaoIdcard}
     * @return 识别结果, never null; result 0 when the card was read
     */
    public MacaoIdcardInfo recogMacaoIdcard(MacaoCaptureInfo info) {
        CwRetIdcard idcard = new CwRetIdcard();
        // Angle 1 and the side code as IdCardSDK passes them.
        int ret = IdCardApi.getInstance().recognize(recogHandle, info.getData(), info.getWidth(), info.getHeight(),
                1, info.getCardType() == 0 ? 0 : 1, idcard);
        return new MacaoIdcardInfo(idcard, ret);
    }

    /**
     * 释放 SDK; a handle that was never created is skipped.
     */
    public void cwRelease() {
        if (detectHandle.getHandle() != 0) {
            CardFrontApi.getInstance().destroy(detectHandle);
            detectHandle.setHandle(0);
        }
        if (recogHandle.getHandle() != 0) {
            IdCardApi.getInstance().release(recogHandle);
            recogHandle.setHandle(0);
        }
    }
}
