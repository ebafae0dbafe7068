package lansatec.ocr.struct;

/**
 * 身份证识别结果; fields stay null (side 0) until a successful recognize fills them.
 */
public class CwRetIdcard extends CwRetBase {

    public int side;            // 0 正面, 1 背面

    public String id;           // 身份证号

    public String name;         // 姓名

    public String gender;       // 性别

    public String race;         // 民族

    public String address;      // 住址

    public String birth;        // 出生日期

    public String province;

    public String city;

    public String authority;    // 签发机关

    public String validDate1;   // 有效期开始

    public String validDate2;   // 有效期结束

    public BgrImage faceImage;  // 抠出的头像

    public byte[] imageData;    // 识别用的卡证图像

    /**
     * BGR 图像
     */
    public static class BgrImage {

        public int width;

        public int height;

        public byte[] bgrData;

    }

}
