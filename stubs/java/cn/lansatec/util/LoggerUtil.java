// Stand-in for the face/OCR SDK's utility library (cn.lansatec.util): the SDK logger. Each level
// can go to logcat and/or be appended to a log file in the app files directory (set by init).
package cn.lansatec.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoggerUtil {
    private static final String TAG = "Lansatec";

    private static File logFile;
    // index: 0 = i, 1 = d, 2 = w, 3 = e
    private static final boolean[] toLogcat = {true, true, true, true};
    private static final boolean[] toFile = {false, false, false, false};

    public static void init(Context context) {
        logFile = new File(context.getFilesDir(), "lansatec_log.txt");
    }

    public static void setLogI(boolean logcat, boolean file) {
        set(0, logcat, file);
    }

    public static void setLogD(boolean logcat, boolean file) {
        set(1, logcat, file);
    }

    public static void setLogW(boolean logcat, boolean file) {
        set(2, logcat, file);
    }

    public static void setLogE(boolean logcat, boolean file) {
        set(3, logcat, file);
    }

    public static void i(String msg) {
        if (toLogcat[0]) Log.i(TAG, msg);
        write(0, "I", msg);
    }

    public static void d(String msg) {
        if (toLogcat[1]) Log.d(TAG, msg);
        write(1, "D", msg);
    }

    public static void e(String msg) {
        if (toLogcat[3]) Log.e(TAG, msg);
        write(3, "E", msg);
    }

    private static void set(int level, boolean logcat, boolean file) {
        toLogcat[level] = logcat;
        toFile[level] = file;
    }

    private static synchronized void write(int level, String mark, String msg) {
        if (!toFile[level] || logFile == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + mark + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "write log failed", e);
        }
    }
}
