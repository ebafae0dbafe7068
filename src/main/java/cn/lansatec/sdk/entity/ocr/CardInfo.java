package cn.lansatec.sdk.entity.ocr;

/**
 * 卡证采集结果: the aligned card image (BGR) and, for an ID card front, its portrait (BGR).
 */
public class CardInfo {
    private final int cardType;     // 卡证类型: 0 身份证正面, 1 身份证背面, 2 银行卡
    private final int result;       // 结果, 0 为成功
    private final float score;      // 采集分数
    private final byte[] cardData;  // 卡证图像 BGR
    private final int cardWidth;
    private final int cardHeight;
    private final byte[] faceData;  // 人像图像 BGR
    private final int faceWidth;
    private final int faceHeight;
    private byte[] jpgData;         // 卡证图像 JPEG, set by the caller

    public CardInfo(int cardType, int result, float score, byte[] cardData, int cardWidth, int cardHeight,
                    byte[] faceData, int faceWidth, int faceHeight) {
        this.cardType = cardType;
        this.result = result;
        this.score = score;
        this.cardData = cardData;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        this.faceData = faceData;
        this.faceWidth = faceWidth;
        this.faceHeight = faceHeight;
    }

    public int getCardType() {
        return cardType;
    }

    public byte[] getCardData() {
        return cardData;
    }

    public int getCardWidth() {
        return cardWidth;
    }

    public int getCardHeight() {
        return cardHeight;
    }

    public byte[] getJpgData() {
        return jpgData;
    }

    public void setJpgData(byte[] jpgData) {
        this.jpgData = jpgData;
    }
}
