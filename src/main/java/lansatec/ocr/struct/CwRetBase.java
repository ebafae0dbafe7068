package lansatec.ocr.struct;

/**
 * 识别结果的公共父类
 */
public class CwRetBase {
}
