/*
 * Gathers device and network facts through the application context from
 * CustomAppliction.getInstance(): the connection class (Wi-Fi, 2G, 3G or 4G), the carrier from the
 * SIM subscriber id, the Android version and model, and several device identifiers. Each
 * network-class check re-reads NetUtil.getNetworkInfo() and maps its subtype onto a fixed set of
 * TelephonyManager codes, and getNetWorkMode combines those checks. The identifier methods chain
 * together. getAndroidSerialNumber hashes the IMEI, the sysfs Wi-Fi MAC and the Android ID, falls
 * back to a persisted random UUID when the hash comes back empty, and pins its first result in
 * SharedPreUtil so later calls return the same value.
 */
package info.lanreno.stepcounter.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import info.lanreno.stepcounter.business.CustomAppliction;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.UUID;

public class PhoneHelper {

    /**
     * The provider methods also compare this text against NetworkInfo.getTypeName(), so changing
     * it changes those checks as well.
     */
    public static final String NETTYPE_WIFI = "WIFI";
    public static final String NETTYPE_4G = "4G";
    public static final String NETTYPE_3G = "3G";
    public static final String NETTYPE_2G = "2G";
    public static final String NETTYPE_UNKNOWN = "UNKNOWN";
    private static String mDeviceToken;
    /**
     * getUniqueId uses this as both the preferences file name and the key inside that file.
     */
    public static final String PREF_UNIQUE_ID = "pref_unique_id";


    private static ConnectivityManager getConnectivityManager() {
        ConnectivityManager connectMgr = (ConnectivityManager) CustomAppliction.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectMgr;
    }

    public static TelephonyManager getTelephonyManager() {
        TelephonyManager tm = (TelephonyManager) CustomAppliction.getInstance().getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm;
    }

    /**
     * 获取当前网络类型
     *
     * @return
     */
    public static String getNetWorkMode() {
        // Wi-Fi is tested first, so a device on Wi-Fi reports WIFI whatever its mobile subtype.
        // The 3G, 4G and 2G subtype sets share no value, so the order of the mobile checks does
        // not change the result. A subtype in none of them, e.g. NETWORK_TYPE_UNKNOWN, leaves
        // UNKNOWN.
        String netMode = NETTYPE_UNKNOWN;
        if (NetUtil.isWifi()) {
            netMode = NETTYPE_WIFI;
        } else if (isNetWorkType3G()) {
            netMode = NETTYPE_3G;
        } else if (isNetWorkType4G()) {
            netMode = NETTYPE_4G;
        } else if (isNetWorkType2G()) {
            netMode = NETTYPE_2G;
        }

        return netMode;
    }

    /**
     * 4g网络
     *
     * @return
     */
    public static boolean isNetWorkType4G() {
        boolean is4G = false;
        NetworkInfo networkInfo = NetUtil.getNetworkInfo();
        // Absent or unavailable network info leaves false. Only the LTE subtype counts here, so
        // e.g. HSPAP gives false from this method and true from isNetWorkType3G.
        if (networkInfo != null && networkInfo.isAvailable()) {
            //13：LTE 4G
            if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
                is4G = true;
            } else {
                is4G = false;
            }

        }
        return is4G;
    }


    /**
     * 2g网络
     *
     * @return
     */
    public static boolean isNetWorkType2G() {
        boolean is2G = false;
        NetworkInfo networkInfo = NetUtil.getNetworkInfo();
        // Absent or unavailable network info gives false, and only the five subtypes listed below
        // give true.
        if (networkInfo != null && networkInfo.isAvailable()) {
            int subNetType = networkInfo.getSubtype();
            switch (subNetType) {
                //7：1xRTT  11：iDen
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_CDMA://CDMA classic
                case TelephonyManager.NETWORK_TYPE_EDGE://2.7G 兼容2G
                case TelephonyManager.NETWORK_TYPE_GPRS://2.5G
                    is2G = true;
                    break;
                default:
                    break;
            }
        }
        return is2G;
    }

    /**
     * 3g网络
     *
     * @return
     */
    public static boolean isNetWorkType3G() {
        boolean is3G = false;
        NetworkInfo networkInfo = NetUtil.getNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            int subNetType = networkInfo.getSubtype();
            // Uses the same null and availability guard as the 4G and 2G checks, and any subtype
            // not listed falls to default and stays false.
            switch (subNetType) {
                //8：HSDPA  9：HSUPA  10：HSPA  12：EVDO ver.B
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP://15：HSPA+
                case TelephonyManager.NETWORK_TYPE_EHRPD://14：eHRPD
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case 3://UMTS
                case 5://EVDO ver.0
                    is3G = true;
                    break;
                default:
                    break;
            }
        }
        return is3G;
    }

    /**
     * 获取网络类型名称
     *
     * @param type
     * @return
     */
    public static String getNetWorkName(int type) {
        String typeName;
        // Maps a TelephonyManager network-type code to the constant's own name. Any unlisted code,
        // e.g. -1, gives the same "NETWORK_TYPE_UNKNOWN" as the explicit UNKNOWN case.
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                typeName = "NETWORK_TYPE_GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                typeName = "NETWORK_TYPE_EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                typeName = "NETWORK_TYPE_UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                typeName = "NETWORK_TYPE_HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                typeName = "NETWORK_TYPE_HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                typeName = "NETWORK_TYPE_HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                typeName = "NETWORK_TYPE_CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                typeName = "NETWORK_TYPE_EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                typeName = "NETWORK_TYPE_EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                typeName = "NETWORK_TYPE_EVDO_B";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                typeName = "NETWORK_TYPE_1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                typeName = "NETWORK_TYPE_IDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                typeName = "NETWORK_TYPE_LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                typeName = "NETWORK_TYPE_EHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                typeName = "NETWORK_TYPE_HSPAP";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                typeName = "NETWORK_TYPE_UNKNOWN";
                break;
            default:
                typeName = "NETWORK_TYPE_UNKNOWN";
        }
        return typeName;
    }

    /**
     * 获取服务提供商Type
     *
     * @return
     */
    public static int getNetProviderId() {
        // -1 means no active network, a null subscriber id, or an IMSI prefix not listed below. 0
        // means Wi-Fi.
        int providerId = -1;
        ConnectivityManager cm = getConnectivityManager();
        if (cm == null || cm.getActiveNetworkInfo() == null) {
            return providerId;
        }
        // Wi-Fi connections report the type name "WIFI", which is why NETTYPE_WIFI is reused for
        // this test.
        if (cm.getActiveNetworkInfo().getTypeName().equals(NETTYPE_WIFI)) {
            providerId = 0;
        } else {
            TelephonyManager telephonyManager = getTelephonyManager();
            if (telephonyManager.getSubscriberId() != null) {
                String IMSI = telephonyManager.getSubscriberId();
                // Matching is by IMSI prefix. For example, an IMSI beginning "46001" yields 70123,
                // and any other prefix keeps -1.
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                    //中国移动
                    providerId = 7012;
                } else if (IMSI.startsWith("46001")) {
                    //中国联通
                    providerId = 70123;
                } else if (IMSI.startsWith("46003")) {
                    //中国电信
                    providerId = 70121;
                }
            }
        }
        return providerId;
    }

    /**
     * 获取服务提供商
     *
     * @return
     */
    public static String getNetProvider() {
        // Follows getNetProviderId branch for branch but returns text. It gives UNKNOWN for no
        // active network or an unmatched or null subscriber id, WIFI on Wi-Fi, and otherwise the
        // carrier name for the prefix.
        String provider = NETTYPE_UNKNOWN;
        ConnectivityManager cm = getConnectivityManager();
        if (cm == null || cm.getActiveNetworkInfo() == null) {
            return provider;
        }
        if (cm.getActiveNetworkInfo().getTypeName().equals(NETTYPE_WIFI)) {
            provider = NETTYPE_WIFI;
        } else {
            TelephonyManager telephonyManager = getTelephonyManager();
            if (telephonyManager.getSubscriberId() != null) {
                String IMSI = telephonyManager.getSubscriberId();
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                    provider = "中国移动";
                } else if (IMSI.startsWith("46001")) {
                    provider = "中国联通";
                } else if (IMSI.startsWith("46003")) {
                    provider = "中国电信";
                }

            }
        }
        return provider;
    }


    public static String getIMEI() {
        // Any exception from the telephony lookup is swallowed and "" is returned. A null from
        // getDeviceId() is passed back as null.
        String imei = "";
        try {
            TelephonyManager tm = getTelephonyManager();
            imei = tm.getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }
    /**
     * 获得设备的MAC地址
     *
     * @return MAC地址
     */
    public static String getMACAddress() {
        // Returns "" when the Wi-Fi service, the connection info or its MAC is missing, or when
        // the trimmed MAC fits neither pattern.
        WifiManager wifi = (WifiManager)CustomAppliction.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            String mac = "";
            if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                mac = wifiInfo.getMacAddress().trim();
            }
            // Matches uppercase hex pairs joined by hyphens, e.g. "0A-1B-2C-3D-4E-5F".
            String patternMac1 = "^[A-F0-9]{2}(-[A-F0-9]{2}){5}$";
            // Matches hex pairs of either case, each of the last five preceded by one character
            // from the class [s:]; for example "0a:1b:2c:3d:4e:5f" matches.
            String patternMac2 = "^([0-9a-fA-F]{2})(([s:][0-9a-fA-F]{2}){5})$";

            if(TextUtils.isEmpty(mac)){
                return "";
            }
            if(!mac.matches(patternMac1)&& !mac.matches(patternMac2)) {
               return "";
            } else {
                return  mac ;
            }

        } else {
            return "";
        }

    }

    /**
     * @description 获取UniqueId
     * @return
     */
    public static String getUniqueId() {
        // Creates a random UUID, with hyphens swapped for underscores, only when none is stored
        // yet. commit() writes it synchronously, so later calls and restarts return the same id.
        SharedPreferences sharedPrefs = CustomAppliction.getInstance().getApplicationContext().getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        String uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
        if (uniqueID == null) {
            uniqueID = UUID.randomUUID().toString().replace('-', '_');
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(PREF_UNIQUE_ID, uniqueID);
            editor.commit();
        }
        return uniqueID;
    }

    /**
     * @description 获取Android版本号
     * @return
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @description 获取手机型号
     * @return
     */
    public static String getDeviceMode() {
        return Build.MODEL;
    }

    /**
     * @description 判断系统版本是否为 Honeycomb (API 11) 及以上
     * @return
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    /**
     * 生成唯一的Android序列号
     *
     * @return
     */
    public static String getAndroidSerialNumber() {
        // String concatenation turns any null part into the text "null", so the hash input is
        // never null. The fallback runs only when Md5.getMD532 returns null or empty.
        String serialNumber = Md5.getMD532(getIMEI()+PhoneHelper.WlanMacId2()+AndroidId());
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = getGenerateAndroidSerialNumber();
        }
        // Once "phone_imei" holds a value, that stored value wins over the fresh hash, so the
        // result stays fixed even if the IMEI, MAC or Android ID change later. The first call
        // stores its own hash under that key.
        if (!TextUtils.isEmpty(SharedPreUtil.getString("phone_imei", ""))) {
            if (!SharedPreUtil.getString("phone_imei", "").equals(serialNumber)) {
                serialNumber = SharedPreUtil.getString("phone_imei", "");
            }
        } else {
            SharedPreUtil.putString("phone_imei", serialNumber);
        }
        return serialNumber;
    }

    /**
     * 生成唯一的序列号
     *
     * @return
     */
    public synchronized static String getGenerateAndroidSerialNumber() {
        // Being synchronized on the class makes the empty-check and the store one step, so
        // concurrent first callers of this method all see the same UUID. The UUID is stored with
        // its hyphens removed.
        if (TextUtils.isEmpty(SharedPreUtil.getString("Generate_Serial_Number"))) {
            SharedPreUtil.putString("Generate_Serial_Number", UUID.randomUUID().toString().replaceAll("-", ""));
        }
        String serialNumber = SharedPreUtil.getString("Generate_Serial_Number");
        // Callers receive the MD5 of the stored UUID, never the raw UUID.
        serialNumber = Md5.getMD532(serialNumber);
        return serialNumber;
    }


    /**
     * 返回一个char序列作为非唯一的64-bit值最好对每个设备是唯一的
     *
     * @return
     */
    public static String AndroidId() {
        String m_szAndroidID = "";
        try {
            // Any exception while reading ANDROID_ID is swallowed, leaving "".
            m_szAndroidID = Settings.Secure.getString(CustomAppliction.getInstance().getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        return m_szAndroidID;
    }

    public static String WlanMacId() {
        WifiManager wm = (WifiManager) CustomAppliction.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Unlike getMACAddress, returns the connection info's MAC as is, with no format test.
        String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
        return m_szWLANMAC;
    }


    /***
     *
     * 通过读取系统文件获取WLAN MAC
     *
     * @return
     */
    public static String WlanMacId2() {
        String macSerial = null;
        String line = "";
        try {
            // Reads the MAC from the sysfs entry for wlan0 through a shell cat, and keeps only the
            // first output line, trimmed.
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(inputStreamReader);
            // line starts as "" so the loop body runs at least once. The loop ends on the first
            // non-null line or at end of stream, and empty output leaves macSerial null.
            for (; null != line; ) {
                line = input.readLine();
                if (null != line) {
                    macSerial = line.trim();
                    break;
                }
            }
            input.close();
            process.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
            // When an IOException occurs, e.g. if exec cannot start the process, the result
            // becomes the hashed generated serial instead.
            macSerial = getGenerateAndroidSerialNumber();
        }
        return macSerial;
    }

}
