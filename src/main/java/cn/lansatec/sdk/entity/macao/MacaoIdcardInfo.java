package cn.lansatec.sdk.entity.macao;

import lansatec.ocr.struct.CwRetIdcard;

/**
 * 澳门身份证识别结果: the text fields read from the card and the portrait cut from it (JPEG, front
 * only, set by the caller).
 */
public class MacaoIdcardInfo {
    private final int result;           // 结果, 0 为成功; the text fields are null otherwise
    private final String name;          // 姓名
    private final String gender;        // 性别
    private final String birth;         // 出生日期
    private final String id;            // 证件号
    private final String address;       // 住址
    private final String authority;     // 签发机关
    private final String validDate1;    // 有效期开始
    private final String validDate2;    // 有效期结束
    private byte[] faceJpgData;         // 人像 JPEG

    public MacaoIdcardInfo(CwRetIdcard idcard, int result) {
        this.result = result;
        this.name = idcard.name;
        this.gender = idcard.gender;
        this.birth = idcard.birth;
        this.id = idcard.id;
        this.address = idcard.address;
        this.authority = idcard.authority;
        this.validDate1 = idcard.validDate1;
        this.validDate2 = idcard.validDate2;
    }

    public int getResult() {
        return result;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getBirth() {
        return birth;
    }

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getAuthority() {
        return authority;
    }

    public String getValidDate1() {
        return validDate1;
    }

    public String getValidDate2() {
        return validDate2;
    }

    public byte[] getFaceJpgData() {
        return faceJpgData;
    }

    public void setFaceJpgData(byte[] faceJpgData) {
        this.faceJpgData = faceJpgData;
    }
}
