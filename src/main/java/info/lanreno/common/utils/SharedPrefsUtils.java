/*
 * Static wrappers over the app's default SharedPreferences for string, boolean and float values;
 * every call looks up the store again from the given Context.
 */
package info.lanreno.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认偏好存储的读写
 */
public class SharedPrefsUtils {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 未保存时返回 null
     */
    public static String getStringPreference(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void setStringPreference(Context context, String key, String value) {
        // apply() updates the in-memory store at once and writes to disk in the background, so an
        // immediate read sees the new value, but a process kill before the write can lose it.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        // If the key was saved with another type, the platform getter throws ClassCastException
        // instead of returning defaultValue.
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static float getFloatPreference(Context context, String key, float defaultValue) {
        return getPreferences(context).getFloat(key, defaultValue);
    }

    public static void setFloatPreference(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }
}
