// Stand-in for the face/OCR SDK's utility library (cn.lansatec.util): device facts.
package cn.lansatec.util;

import android.os.Build;

public class DeviceUtil {

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
