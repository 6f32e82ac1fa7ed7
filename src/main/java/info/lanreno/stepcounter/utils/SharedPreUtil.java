/*
 * Reads and writes strings in one private preferences file, opened through the application context
 * on every call. It also supplies the device serial from PhoneHelper as the token that requests
 * carry.
 */
package info.lanreno.stepcounter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import info.lanreno.stepcounter.business.CustomAppliction;

/**
 * 应用自己的偏好存储(使用应用的 Context)
 */
public class SharedPreUtil {

    private static final String PREF_NAME = "step_counter_pref";

    private static SharedPreferences getPreferences() {
        return CustomAppliction.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key gives an empty string, not null.
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to getString at
        // once.
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * 本机的设备标识(请求中的 key): 服务端据此判断帐号是否在另一台设备上登录。
     * 即 PhoneHelper 生成并保存的设备序列号, 同一安装始终不变。
     */
    public static String getNetToken() {
        return PhoneHelper.getAndroidSerialNumber();
    }
}
