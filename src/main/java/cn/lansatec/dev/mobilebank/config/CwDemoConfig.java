package cn.lansatec.dev.mobilebank.config;

import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.config.CwOcrConfig;

import java.io.Serializable;

/**
 * Settings of the demo: licence, liveness and OCR options and the cloud service. ConfigUtils
 * stores it with Java serialization.
 */
public class CwDemoConfig implements Serializable {

    /**
     * Kept fixed so that a stored config can still be read after fields are added.
     */
    private static final long serialVersionUID = 1L;

    // 授权码
    public String licence = "";
    public CwLiveConfig cwLiveConfig = new CwLiveConfig();
    public CwOcrConfig cwOcrConfig = new CwOcrConfig();
    // 是否使用公有云，否则使用私有云
    public boolean isUsePublicCloud = false;
    public String publicCloudUrl = "";
    public String publicCloudAppKey = "";
    public String publicCloudAppSecret = "";
    public String privateCloudUrl = "";
    public String privateCloudAppKey = "";
    public String privateCloudSecret = "";
    // 语言：0 简体中文，1 繁體中文，2 English
    public int language = 0;

    /**
     * A copy whose live and OCR configs are new objects, so changing the copy leaves the original
     * alone. The OCR callbacks are not copied (they are not stored either).
     */
    public static CwDemoConfig copy(CwDemoConfig config) {
        CwDemoConfig copy = new CwDemoConfig();
        copy.licence = config.licence;
        copy.cwLiveConfig = config.cwLiveConfig.clone();
        copy.cwOcrConfig = new CwOcrConfig()
                .licence(config.cwOcrConfig.getLicence())
                .cardType(config.cwOcrConfig.getCardType())
                .captureScorce(config.cwOcrConfig.getCaptureScorce())
                .saveRecogImage(config.cwOcrConfig.getSaveRecogImage())
                .saveDebugImage(config.cwOcrConfig.getSaveDebugImage())
                .onlineRecog(config.cwOcrConfig.isOnlineRecog())
                .autoRotate(config.cwOcrConfig.isAutoRotate());
        copy.isUsePublicCloud = config.isUsePublicCloud;
        copy.publicCloudUrl = config.publicCloudUrl;
        copy.publicCloudAppKey = config.publicCloudAppKey;
        copy.publicCloudAppSecret = config.publicCloudAppSecret;
        copy.privateCloudUrl = config.privateCloudUrl;
        copy.privateCloudAppKey = config.privateCloudAppKey;
        copy.privateCloudSecret = config.privateCloudSecret;
        copy.language = config.language;
        return copy;
    }
}
