package cn.lansatec.sdk.callback;

/**
 * Native 错误信息回调
 */
public interface CwNativeErrorCallback {

    /**
     * @param sdkType        SDK类型: 1 活体, 2 卡证采集, 3 身份证识别, 4 银行卡识别
     * @param errorCode      错误码
     * @param jniMethodName  native jni方法名字
     * @param algoMethodName 算法方法名字
     */
    void onNativeErrorCallback(int sdkType, int errorCode, String jniMethodName, String algoMethodName);
}
