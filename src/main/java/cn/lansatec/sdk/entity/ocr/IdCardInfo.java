/*
 * Holds the fields of one recognized identity card, copied once from a CwRetIdcard struct together
 * with a result code supplied separately by the caller. Each getter returns its field unchanged.
 * Each setter replaces one field and returns the same object, so calls can be chained, for example
 * info.setName(n).setCity(c). The image fields refer to the same byte arrays the struct held,
 * since Java assignment does not copy arrays.
 */
package cn.lansatec.sdk.entity.ocr;

import lansatec.ocr.struct.CwRetIdcard;

public class IdCardInfo {
    private int cardType;   // 证件类型，详见CwIdCardType
    private int result;     // 结果 依据CwOCRError
    private String name;    // 姓名
    private String gender; // 性别
    private String race;   // 民族
    private String birth;  // 出生日期

    private String address; // 住址

    private String province, city;//province & city

    private String id;  // 身份证号

    private String authority;//签发机关

    private String validdate1, validdate2;//有效期开始,结束

    private byte[] jpgData; // 身份证照片原图

    private byte[] faceJpgData; //抠出的头像原图

    /**
     * Reads every field from idcard, so it must be non-null. cardType comes from the struct's side
     * field, while result is taken from the caller rather than the struct.
     */
    public IdCardInfo(CwRetIdcard idcard, int result) {
        this.cardType = idcard.side;
        this.result = result;
        this.name = idcard.name;
        this.gender = idcard.gender;
        this.race = idcard.race;
        this.birth = idcard.birth;
        this.address = idcard.address;
        this.province = idcard.province;
        this.city = idcard.city;
        this.id = idcard.id;
        this.authority = idcard.authority;
        this.validdate1 = idcard.validDate1;
        this.validdate2 = idcard.validDate2;
        this.jpgData = idcard.imageData;
        // faceJpgData stays null when the struct has no face image, so readers of getFaceJpgData
        // must handle null. Otherwise it holds that image's bgrData array itself.
        if (idcard.faceImage != null) {
            faceJpgData = idcard.faceImage.bgrData;
        }
    }

    public int getCardType() {
        return cardType;
    }

    /**
     * None of the setters validates its input; any int, string or null is stored as given.
     */
    public IdCardInfo setCardType(int cardType) {
        this.cardType = cardType;
        return this;
    }

    public int getResult() {
        return result;
    }

    public IdCardInfo setResult(int result) {
        this.result = result;
        return this;
    }

    public String getName() {
        return name;
    }

    public IdCardInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public IdCardInfo setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public String getRace() {
        return race;
    }

    public IdCardInfo setRace(String race) {
        this.race = race;
        return this;
    }

    public String getBirth() {
        return birth;
    }

    public IdCardInfo setBirth(String birth) {
        this.birth = birth;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public IdCardInfo setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getProvince() {
        return province;
    }

    public IdCardInfo setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getCity() {
        return city;
    }

    public IdCardInfo setCity(String city) {
        this.city = city;
        return this;
    }

    public String getId() {
        return id;
    }

    public IdCardInfo setId(String id) {
        this.id = id;
        return this;
    }

    public String getAuthority() {
        return authority;
    }

    public IdCardInfo setAuthority(String authority) {
        this.authority = authority;
        return this;
    }

    /**
     * validdate1 and validdate2 are kept as the strings the OCR struct supplied, with no date
     * parsing or ordering check between them.
     */
    public String getValiddate1() {
        return validdate1;
    }

    public IdCardInfo setValiddate1(String validdate1) {
        this.validdate1 = validdate1;
        return this;
    }

    public String getValiddate2() {
        return validdate2;
    }

    public IdCardInfo setValiddate2(String validdate2) {
        this.validdate2 = validdate2;
        return this;
    }

    public byte[] getJpgData() {
        return jpgData;
    }

    /**
     * Stores the reference, so later changes to the passed array show through getJpgData.
     */
    public IdCardInfo setJpgData(byte[] jpgData) {
        this.jpgData = jpgData;
        return this;
    }

    public byte[] getFaceJpgData() {
        return faceJpgData;
    }

    public IdCardInfo setFaceJpgData(byte[] faceJpgData) {
        this.faceJpgData = faceJpgData;
        return this;
    }

    @Override
    public String toString() {
        // Leaves out jpgData and faceJpgData, so logging the object prints no image bytes. Null
        // strings print as null inside the quotes.
        return "IdCardInfo{" +
                "cardType=" + cardType +
                ", result=" + result +
                ", name='" + name + '\'' +
                ", gender='" + gender + '\'' +
                ", race='" + race + '\'' +
                ", birth='" + birth + '\'' +
                ", address='" + address + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", id='" + id + '\'' +
                ", authority='" + authority + '\'' +
                ", validdate1='" + validdate1 + '\'' +
                ", validdate2='" + validdate2 + '\'' +
                '}';
    }
}
