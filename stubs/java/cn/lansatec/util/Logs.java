// Stand-in for the face/OCR SDK's utility library (cn.lansatec.util): tagged logcat output.
package cn.lansatec.util;

import android.util.Log;

public class Logs {

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void W(String tag, String msg) {
        Log.w(tag, msg);
    }
}
