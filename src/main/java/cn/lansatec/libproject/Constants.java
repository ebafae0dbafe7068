package cn.lansatec.libproject;

/**
 * Language codes the demo settings store as the "language_choosed" preference.
 */
public class Constants {

    public static final String LANGUAGE_SIMPLIFIED_CHINESE = "zh_CN";

    public static final String LANGUAGE_TRADITIONAL_CHINESE = "zh_TW";

    public static final String LANGUAGE_ENGLISH = "en";
}
