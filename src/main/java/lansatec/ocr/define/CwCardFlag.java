/*
 * Immutable card-type int that the card engine's setCardType takes.
 */
package lansatec.ocr.define;

/**
 * 卡证检测类型: 0 身份证正面, 1 身份证背面, 2 银行卡
 */
public class CwCardFlag {

    private final int flag;

    public CwCardFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

}
