package cn.lansatec.sdk.entity.ocr;

import lansatec.ocr.struct.CwRetBankcard;

/**
 * 银行卡识别结果
 */
public class BankCardInfo {
    private final int result;           // 结果, 0 为成功
    private final String cardNumber;    // 卡号
    private final byte[] cardData;      // 卡证图像 BGR
    private byte[] jpgData;             // 卡证图像 JPEG, set by the caller

    public BankCardInfo(CwRetBankcard bankcard, int result, byte[] cardData) {
        this.result = result;
        this.cardNumber = bankcard.cardNum;
        this.cardData = cardData;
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
