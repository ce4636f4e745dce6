package com.zallalio.squatchallenge.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's settings and small flags in one SharedPreferences file. An unset key reads as
 * "", false or 0, so callers can test it without a null check.
 */
public class SharedPreferencesStorage {

    private static final String PREFERENCES_NAME = "SQUAT_CHALLENGE";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntValue(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setIntValue(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
