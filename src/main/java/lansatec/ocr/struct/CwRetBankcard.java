package lansatec.ocr.struct;

/**
 * 银行卡识别结果; fields stay null until a successful recognize fills them.
 */
public class CwRetBankcard extends CwRetBase {

    public String bankName;     // 银行名称

    public String cardName;     // 卡名

    public String cardType;     // 卡类型

    public String cardNum;      // 卡号

    public String validDate1;

    public String validDate2;

}
