// Stand-in for the face/OCR SDK's utility library (cn.lansatec.util): Base64 text of bytes.
package cn.lansatec.util;

import android.util.Base64;

public class Base64Util {

    /**
     * Standard Base64 on one line (no line breaks).
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
