/*
 * Stores settings in the private "share_data" preferences file, choosing the typed getter or
 * putter from the value's runtime type.
 */
package com.cynemex.ai48_1.net.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings; get returns a value of the default's type.
 */
public class SharePreferenceUtils {
    /**
     * Null until initSharePreference runs, so that call must come before any get or put.
     */
    private static SharedPreferences sp;

    public static void initSharePreference(Context context) {
        sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
        // Any default that is not a Boolean, Integer, Long or Float must be a String or null, or
        // the cast fails.
        return sp.getString(key, (String) defaultValue);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // Other types are stored as their String.valueOf text, so null is stored as "null".
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, String.valueOf(value));
        // apply writes to disk in the background, while the new value is visible to get at once.
        editor.apply();
    }
}
