// Stand-in for the private library com.wzg.kotlinlib.util: today's date as yyyyMMdd, the form of the
// validity dates an ID card's OCR gives, so the two compare as strings.
package com.wzg.kotlinlib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
