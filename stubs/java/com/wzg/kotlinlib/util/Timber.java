// Stand-in for the private library com.wzg.kotlinlib.util: logs to logcat (tag "Timber") and keeps
// every logged line in datas, oldest first, for the log screen.
package com.wzg.kotlinlib.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Timber {

    private static final String TAG = "Timber";

    public static final List<String> datas = Collections.synchronizedList(new ArrayList<>());

    public static void d(String message) {
        Log.d(TAG, message);
        datas.add(message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
        datas.add(message);
    }

    public static void e(String message, Throwable t) {
        Log.e(TAG, message, t);
        datas.add(message + ": " + t);
    }

    public static void e(Throwable t, String message) {
        e(message, t);
    }

    public static void w(Throwable t, String message) {
        Log.w(TAG, message, t);
        datas.add(message + ": " + t);
    }
}
