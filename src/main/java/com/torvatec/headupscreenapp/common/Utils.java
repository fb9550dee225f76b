package com.torvatec.headupscreenapp.common;

import android.content.Context;
import android.content.SharedPreferences;

public class Utils {
    private static final String PREFS_NAME = "HUS_prefs";

    public static void putSharedPrefsString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns the string stored under key, or "-1" when there is none. Callers parse most values
     * as ints.
     */
    public static String getSharedPrefsString(Context context, String key) {
        return getPrefs(context).getString(key, "-1");
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
