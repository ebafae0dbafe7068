package cn.lansatec.sdk.entity.ocr;

import lansatec.ocr.struct.CwRetBankcard;

/**
 * 银行卡识别结果: the card number (the result code and card image it is made with are not kept).
 */
public class BankCardInfo {
    private final String cardNumber;    // 卡号
    private byte[] jpgData;             // 卡证图像 JPEG, set by the caller

    public BankCardInfo(CwRetBankcard bankcard, int result, byte[] cardData) {
        this.cardNumber = bankcard.cardNum;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public byte[] getJpgData() {
        return jpgData;
    }

    public void setJpgData(byte[] jpgData) {
        this.jpgData = jpgData;
    }
}
