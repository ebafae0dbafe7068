/*
 * A mutable carrier for one frame to capture a card from: the image bytes and size, the pixel
 * format, the card type wanted and the rect to search, given by its top-left and bottom-right
 * corners. Each field starts at 0 or null and holds whatever its setter last set; no setter checks
 * its value.
 */
package cn.lansatec.sdk.entity.ocr;

/**
 * 待采集的一帧图像, with the region (top left to bottom right) where the card is looked for.
 */
public class CardCaptureFrame {
    private byte[] imgdata;
    private int width;
    private int height;
    private int colorType;  // 图像格式
    /**
     * The rect spans bottomRightX - topLeftX columns and bottomRightY - topLeftY rows, so corners
     * (100, 50) and (540, 330) mark 440 x 280 pixels.
     */
    private int topLeftX;
    private int topLeftY;
    private int bottomRightX;
    private int bottomRightY;
    private int cardType;   // 卡证类型: 0 身份证正面, 1 身份证背面, 2 银行卡

    public byte[] getImgdata() {
        return imgdata;
    }

    public void setImgdata(byte[] imgdata) {
        this.imgdata = imgdata;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public int getTopLeftX() {
        return topLeftX;
    }

    public void setTopLeftX(int topLeftX) {
        this.topLeftX = topLeftX;
    }

    public int getTopLeftY() {
        return topLeftY;
    }

    public void setTopLeftY(int topLeftY) {
        this.topLeftY = topLeftY;
    }

    public int getBottomRightX() {
        return bottomRightX;
    }

    public void setBottomRightX(int bottomRightX) {
        this.bottomRightX = bottomRightX;
    }

    public int getBottomRightY() {
        return bottomRightY;
    }

    public void setBottomRightY(int bottomRightY) {
        this.bottomRightY = bottomRightY;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
