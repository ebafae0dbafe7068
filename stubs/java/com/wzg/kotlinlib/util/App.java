// Stand-in for the private library com.wzg.kotlinlib.util: the application context, set once by the
// Application (init), the main-thread handler and the app's version name.
package com.wzg.kotlinlib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class App {

    private static Context context;

    public static void init(Context context) {
        App.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static String getCurrVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
