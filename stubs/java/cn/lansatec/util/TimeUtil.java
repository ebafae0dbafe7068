// Stand-in for the face/OCR SDK's utility library (cn.lansatec.util): time text.
package cn.lansatec.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * The current local time as "yyyyMMdd_HHmmss" (callers use it as a folder or file name).
     */
    public static String getNowString() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
    }
}
