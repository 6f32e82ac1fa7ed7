/*
 * Checks PhoneHelper's readings of network and device identity under Robolectric shadows.
 * network() sets the active NetworkInfo and the SIM subscriber id, and assertNetwork reads mode,
 * provider name and provider id together. The second test covers the IMEI, the Android id, MAC
 * normalisation, a repeatable unique id, and a serial number that keeps its first value after the
 * IMEI changes.
 */
package info.lanreno.stepcounter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhoneHelperTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // TelephonyManager requires READ_PHONE_STATE to read the device id and subscriber id, so
        // it is granted before each test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * A null typeName leaves no active network. Otherwise mTypeName is set by reflection because
     * it is the value NetworkInfo.getTypeName returns.
     */
    private void network(int type, String typeName, int subtype, String imsi) {
        NetworkInfo info = null;
        if (typeName != null) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", typeName);
        }
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
    }

    private void assertNetwork(String mode, String provider, int providerId) {
        assertEquals(mode, PhoneHelper.getNetWorkMode());
        assertEquals(provider, PhoneHelper.getNetProvider());
        assertEquals(providerId, PhoneHelper.getNetProviderId());
    }

    @Test
    public void theNetworkModeAndProviderFollowTheActiveNetworkAndTheSim() {
        // On Wi-Fi both mode and provider read "WIFI" with id 0, whatever the SIM.
        network(ConnectivityManager.TYPE_WIFI, "WIFI", 0, "460001234567890");
        assertNetwork("WIFI", "WIFI", 0);
        // On mobile the subtype picks the mode (LTE→4G, HSPA→3G, EDGE→2G), and the subscriber
        // prefix picks the provider: 46001, 46007 and 46003 give the name and id pairs asserted
        // here.
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", TelephonyManager.NETWORK_TYPE_LTE, "460011234567890");
        assertNetwork("4G", "中国联通", 70123);
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", TelephonyManager.NETWORK_TYPE_HSPA, "460071234567890");
        assertNetwork("3G", "中国移动", 7012);
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", TelephonyManager.NETWORK_TYPE_EDGE, "460031234567890");
        assertNetwork("2G", "中国电信", 70121);
        // An NR subtype with a subscriber id starting 310 gives UNKNOWN and -1, as does having no
        // active network.
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", TelephonyManager.NETWORK_TYPE_NR, "310261234567890");
        assertNetwork("UNKNOWN", "UNKNOWN", -1);
        network(0, null, 0, "460001234567890");
        assertNetwork("UNKNOWN", "UNKNOWN", -1);
        // getNetWorkName names HSPAP but falls back to "NETWORK_TYPE_UNKNOWN" for NR.
        assertEquals("NETWORK_TYPE_HSPAP", PhoneHelper.getNetWorkName(TelephonyManager.NETWORK_TYPE_HSPAP));
        assertEquals("NETWORK_TYPE_UNKNOWN", PhoneHelper.getNetWorkName(TelephonyManager.NETWORK_TYPE_NR));
    }

    @Test
    public void theDeviceIdentifiersComeFromTheDeviceAndTheSerialStays() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        assertEquals("860000000000001", PhoneHelper.getIMEI());
        assertEquals("a1b2c3d4e5f60708", PhoneHelper.AndroidId());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Each pair is the set MAC and the expected result: dashes are kept, surrounding spaces
        // are trimmed with case unchanged, and the short "a1-b2" yields "".
        String[][] macs = {{"A1-B2-C3-D4-E5-F6", "A1-B2-C3-D4-E5-F6"}, {" a1:B2:c3:d4:E5:f6 ", "a1:B2:c3:d4:E5:f6"}, {"a1-b2", ""}};
        for (String[] mac : macs) {
            shadowOf(wifi).setMacAddress(mac[0]);
            assertEquals(mac[1], PhoneHelper.getMACAddress());
        }

        String unique = PhoneHelper.getUniqueId();
        // The unique id is 36 characters of lowercase hex and underscores, and a second call
        // returns the same value.
        assertTrue(unique.matches("[0-9a-f_]{36}"));
        assertEquals(unique, PhoneHelper.getUniqueId());

        String serial = PhoneHelper.getAndroidSerialNumber();
        // The serial is getMD532 of IMEI + WlanMacId2() + Android id. After the IMEI changes, the
        // same serial comes back, so the first value is kept.
        assertEquals(Md5.getMD532("860000000000001" + PhoneHelper.WlanMacId2() + "a1b2c3d4e5f60708"), serial);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000002");
        assertEquals(serial, PhoneHelper.getAndroidSerialNumber());
        // getGenerateAndroidSerialNumber returns equal values on repeated calls.
        assertEquals(PhoneHelper.getGenerateAndroidSerialNumber(), PhoneHelper.getGenerateAndroidSerialNumber());
    }
}
