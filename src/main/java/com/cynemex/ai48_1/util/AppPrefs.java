/*
 * Reads and writes typed values in one private preferences file named app_prefs. Both methods pick
 * the SharedPreferences accessor from the runtime type of the default or the value, so a key must
 * be read with the same type it was written with, or SharedPreferences throws a
 * ClassCastException.
 */
package com.cynemex.ai48_1.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynemex.ai48_1.MyApplication;

/**
 * The app's own preferences. get returns a value of the default's type (Boolean, Integer, Long,
 * Float or String).
 */
public class AppPrefs {

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = prefs();
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
        // Any other default, such as a Double 1.5, is read as a String with default "1.5", and
        // that String is returned.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply writes to disk in the background; the new value is visible to get at once.
        editor.apply();
    }
}
