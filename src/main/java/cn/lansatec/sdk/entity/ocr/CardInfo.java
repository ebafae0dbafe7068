package cn.lansatec.sdk.entity.ocr;

/**
 * 卡证采集结果: the aligned card image (BGR) and its type (the result, score and portrait the capture
 * reports are not kept).
 */
public class CardInfo {
    private final int cardType;     // 卡证类型: 0 身份证正面, 1 身份证背面, 2 银行卡
    private final byte[] cardData;  // 卡证图像 BGR
    private final int cardWidth;
    private final int cardHeight;
    private byte[] jpgData;         // 卡证图像 JPEG, set by the caller

    public CardInfo(int cardType, int result, float score, byte[] cardData, int cardWidth, int cardHeight,
                    byte[] faceData, int faceWidth, int faceHeight) {
        this.cardType = cardType;
        this.cardData = cardData;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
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
