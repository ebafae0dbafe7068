// Stand-in for the face/OCR SDK's utility library (cn.lansatec.util): default SharedPreferences.
package cn.lansatec.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesUtils {

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
