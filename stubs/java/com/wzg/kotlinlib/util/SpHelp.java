// Stand-in for the private library com.wzg.kotlinlib.util: strings in the app's default preferences.
package com.wzg.kotlinlib.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SpHelp {

    private static final SpHelp INSTANCE = new SpHelp();

    public static SpHelp getInstance() {
        return INSTANCE;
    }

    public void setString(String key, CharSequence value) {
        prefs().edit().putString(key, value == null ? null : value.toString()).apply();
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }
}
