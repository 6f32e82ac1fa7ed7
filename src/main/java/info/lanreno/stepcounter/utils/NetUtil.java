/*
 * Reads the active network from the app-wide context on each call; checkNetState and isWifi both
 * return false when there is no active network.
 */
package info.lanreno.stepcounter.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import info.lanreno.stepcounter.business.CustomAppliction;

/**
 * 网络状态(当前活动网络)
 */
public class NetUtil {

    /**
     * 当前活动网络的信息, 没有网络时为 null
     */
    public static NetworkInfo getNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) CustomAppliction.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    /**
     * 网络是否已连接
     */
    public static boolean checkNetState() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前网络是否为 Wi-Fi
     */
    public static boolean isWifi() {
        NetworkInfo info = getNetworkInfo();
        // isWifi checks only the type, so it also returns true for a Wi-Fi network that is still
        // connecting.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
