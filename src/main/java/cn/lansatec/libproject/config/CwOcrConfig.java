/*
 * Holds the settings for a card recognition session as an object with chained setters: each setter
 * stores its value without checks and returns this. The plain settings travel through Java
 * serialization, while the four callbacks are transient and exist only in the instance that set
 * them. startActivty passes the whole object to Builder, which starts the OCR activity and can
 * then read these settings and callbacks.
 */
package cn.lansatec.libproject.config;

import android.content.Context;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.callback.BankOcrResultCallback;
import cn.lansatec.libproject.callback.CardCaptureCallback;
import cn.lansatec.libproject.callback.IDCardOcrResultCallback;
import cn.lansatec.libproject.callback.MacaoIdCardOcrResultCallback;

import java.io.Serializable;

/**
 * On a deserialized copy every callback field is null, because all of them are transient.
 */
public class CwOcrConfig implements Serializable {
    // 授权文件路径
    private String licence = "";
    // 证件类型
    private int cardType = 0;
    // 证件完整度阈值，默认0.7
    private float captureScorce = 0.7f;
    // 设置对图片进行识别时的图片存储路径
    private String saveRecogImage = "";
    // 调试图片的保存path
    private String saveDebugImage = "";
    // 是否打开在线功能
    private boolean isOnlineRecog = false;
    // 是否自动旋转
    private boolean isAutoRotate = false;

    //sdk回调
    private transient CardCaptureCallback cardCaptureCallback;
    /**
     * Like cardCaptureCallback, this field is transient, so it has to be set on the instance that
     * is actually handed to Builder.
     */
    private transient BankOcrResultCallback bankOcrResultCallback;
    private transient IDCardOcrResultCallback idCardOcrResultCallback;
    private transient MacaoIdCardOcrResultCallback macaoIdCardOcrResultCallback;

    public String getLicence() {
        return licence;
    }

    public CwOcrConfig licence(String licence) {
        this.licence = licence;
        return this;
    }

    public int getCardType() {
        return cardType;
    }

    /**
     * Any int is stored, and no set of card types is checked here.
     */
    public CwOcrConfig cardType(int cardType) {
        this.cardType = cardType;
        return this;
    }

    public float getCaptureScorce() {
        return captureScorce;
    }

    /**
     * Stored as given with no range enforced. The default is 0.7f.
     */
    public CwOcrConfig captureScorce(float captureScorce) {
        this.captureScorce = captureScorce;
        return this;
    }

    public String getSaveRecogImage() {
        return saveRecogImage;
    }

    public CwOcrConfig saveRecogImage(String saveRecogImage) {
        this.saveRecogImage = saveRecogImage;
        return this;
    }

    public String getSaveDebugImage() {
        return saveDebugImage;
    }

    public CwOcrConfig saveDebugImage(String saveDebugImage) {
        this.saveDebugImage = saveDebugImage;
        return this;
    }

    public boolean isOnlineRecog() {
        return isOnlineRecog;
    }

    public CwOcrConfig onlineRecog(boolean onlineRecog) {
        isOnlineRecog = onlineRecog;
        return this;
    }

    public boolean isAutoRotate() {
        return isAutoRotate;
    }

    public CwOcrConfig autoRotate(boolean autoRotate) {
        isAutoRotate = autoRotate;
        return this;
    }

    public CardCaptureCallback getCardCaptureCallback() {
        return cardCaptureCallback;
    }

    public CwOcrConfig cardCaptureCallback(CardCaptureCallback cardCaptureCallback) {
        this.cardCaptureCallback = cardCaptureCallback;
        return this;
    }

    public BankOcrResultCallback getBankOcrResultCallback() {
        return bankOcrResultCallback;
    }

    public CwOcrConfig bankOcrResultCallback(BankOcrResultCallback bankOcrResultCallback) {
        this.bankOcrResultCallback = bankOcrResultCallback;
        return this;
    }

    public IDCardOcrResultCallback getIdCardOcrResultCallback() {
        return idCardOcrResultCallback;
    }

    public CwOcrConfig idCardOcrResultCallback(IDCardOcrResultCallback idCardOcrResultCallback) {
        this.idCardOcrResultCallback = idCardOcrResultCallback;
        return this;
    }

    public MacaoIdCardOcrResultCallback getMacaoIdCardOcrResultCallback() {
        return macaoIdCardOcrResultCallback;
    }

    public CwOcrConfig macaoIdCardOcrResultCallback(MacaoIdCardOcrResultCallback macaoIdCardOcrResultCallback) {
        this.macaoIdCardOcrResultCallback = macaoIdCardOcrResultCallback;
        return this;
    }

    public void startActivty(Context context) {
        // Hands this config to Builder by reference, callbacks included.
        Builder.startOcrActivity(context, this);
    }

    private void doErrorCallback(int retCode) {
        if (cardCaptureCallback != null) {
            cardCaptureCallback.onCaptureFail(retCode);
        }
    }

    @Override
    public String toString() {
        // Leaves out isAutoRotate and all the callbacks.
        return "CwOcrConfig{" +
                "licence='" + licence + '\'' +
                ", cardType=" + cardType +
                ", captureScorce=" + captureScorce +
                ", saveRecogImage='" + saveRecogImage + '\'' +
                ", saveDebugImage='" + saveDebugImage + '\'' +
                ", isOnlineRecog=" + isOnlineRecog +
                '}';
    }
}
