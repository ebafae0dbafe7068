package cn.lansatec.sdk.entity.macao;

import android.graphics.Rect;

/**
 * 澳门身份证采集结果: the aligned card image (BGR) and where the card lies in the frame.
 */
public class MacaoCaptureInfo {
    private final int result;       // 结果, 0 为成功
    private final int cardType;     // 0 正面, 1 背面
    private final float score;      // 采集分数
    private final Rect rect;        // 卡证在帧中的位置; null unless result is 0
    private final byte[] data;      // 卡证图像 BGR
    private final int width;
    private final int height;

    public MacaoCaptureInfo(int result, int cardType, float score, Rect rect, byte[] data, int width, int height) {
        this.result = result;
        this.cardType = cardType;
        this.score = score;
        this.rect = rect;
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public int getResult() {
        return result;
    }

    public int getCardType() {
        return cardType;
    }

    public float getScore() {
        return score;
    }

    public Rect getRect() {
        return rect;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
