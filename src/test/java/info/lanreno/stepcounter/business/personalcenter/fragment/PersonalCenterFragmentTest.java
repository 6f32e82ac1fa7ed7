/*
 * Drives the personal-centre tab inside a bare FragmentActivity under Robolectric and checks what
 * it shows from the signed-in user's stored profile: name, wallet, carbon asset, location, level
 * badges and the level progress bar. Each test first puts profile fields on a user, then calls
 * tab() to attach a fresh PersonalCenterFragment. Later it stores more fields to see the
 * already-open tab redraw without being rebuilt. The location test swaps in HangzhouGeocoder and a
 * last known GPS fix so the tab can fall back to the device's city, and closeTab tears down
 * whichever activity tab() built last.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.business.common.fragment.CommonWebViewFragmentTest;
import info.lanreno.stepcounter.business.personalcenter.activity.TransactionRecordActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.WalletActivity;
import info.lanreno.stepcounter.model.UserInfoModel;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {

    /**
     * Set by tab() and read by closeTab(), so the activity each test built is paused, stopped and
     * destroyed after it.
     */
    ActivityController<FragmentActivity> controller;

    /**
     * commitNow attaches the fragment synchronously, and idling the main looper afterwards runs
     * whatever was posted while it started, so the views are filled by the time this returns.
     */
    FragmentActivity tab() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PersonalCenterFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void closeTab() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the left compound drawable (index 0) of a TextView and returns the drawable resource
     * it was created from, so badges are compared by resource id.
     */
    static int badge(FragmentActivity activity, int id) {
        return shadowOf(((TextView) activity.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /**
     * Each call consumes the next queued started intent, so taps have to be checked one at a time
     * in the order they are made.
     */
    static Intent next(FragmentActivity activity, int id) {
        TestUtils.tap(activity.findViewById(id));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theTabShowsTheStoredProfileAndItsFiveLinksOpenTheirScreens() {
        // The twelve-character nickname, the money and carbon figures and the reached/total
        // progress string are what the assertions below trace.
        CommonWebViewFragmentTest.store(CommonWebViewFragmentTest.trader("13800000002"),
                "nickname", "一二三四五六七八九十十一", "money", "12.5", "ccers_traffic", "2.5",
                "level", "5", "total_km_ccers", "12.5/50", "address", "浙江 杭州");
        FragmentActivity activity = tab();
        // Twelve characters go in: the first ten are kept and "..." is appended.
        assertEquals("一二三四五六七八九十...", text(activity, R.id.personal_center_fragment_name));
        assertEquals("￥12.5", text(activity, R.id.personal_center_fragment_action_wallet));
        // 2.5 is shown with two decimals and a kg suffix, as are the progress figures below, where
        // 12.5/50 splits into 12.50Kg reached and /50.00Kg in all.
        assertEquals("2.50kg", text(activity, R.id.personal_center_fragment_action_asset));
        assertEquals("浙江 杭州", text(activity, R.id.personal_center_fragment_location));
        assertEquals("Lv5", text(activity, R.id.personal_center_fragment_lv));
        // The second level label is one above the stored level 5.
        assertEquals("Lv6", text(activity, R.id.personal_center_fragment_lv1));
        assertEquals("12.50Kg", text(activity, R.id.personal_center_fragment_progressbar_percent_num));
        assertEquals("/50.00Kg", text(activity, R.id.personal_center_fragment_progressbar_all_num));

        // Avatar and settings both start FlagType 6; the carbon link starts CommonActivity with
        // FlagType 2, the asset row FlagType 7, the gold link the transaction records with
        // RecordType 0, and the wallet row WalletActivity.
        assertEquals(6, next(activity, R.id.personal_center_fragment_avatar).getIntExtra("FlagType", 0));
        assertEquals(6, next(activity, R.id.personal_center_fragment_setting).getIntExtra("FlagType", 0));
        Intent carbon = next(activity, R.id.personal_center_fragment_action_carbon);
        assertEquals(CommonActivity.class.getName(), carbon.getComponent().getClassName());
        assertEquals(2, carbon.getIntExtra("FlagType", 0));
        assertEquals(7, next(activity, R.id.personal_center_fragment_action_asset_lay).getIntExtra("FlagType", 0));
        Intent records = next(activity, R.id.personal_center_fragment_action_gold);
        assertEquals(TransactionRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(0, records.getIntExtra("RecordType", -1));
        assertEquals(WalletActivity.class.getName(),
                next(activity, R.id.personal_center_fragment_action_wallet_lay).getComponent().getClassName());
    }

    @Test
    public void theBadgeOfALevelAndOfTheNextFollowTheBandsOfFive() {
        UserInfoModel user = TestUtils.signIn("13800000002");
        FragmentActivity activity = tab();
        // Levels fall into bands of five: 1 to 5 get icon_level_1, 6 to 10 icon_level_2, and so
        // on, with 21 and above capped at icon_level_5. The second badge is for level + 1, so
        // level 5 shows icon_level_2 next, 20 shows icon_level_5 next, and 21 stays at
        // icon_level_5 for both.
        String[] levels = {"1", "5", "10", "15", "20", "21"};
        int[] badges = {R.drawable.icon_level_1, R.drawable.icon_level_1, R.drawable.icon_level_2,
                R.drawable.icon_level_3, R.drawable.icon_level_4, R.drawable.icon_level_5};
        int[] nextBadges = {R.drawable.icon_level_1, R.drawable.icon_level_2, R.drawable.icon_level_3,
                R.drawable.icon_level_4, R.drawable.icon_level_5, R.drawable.icon_level_5};
        for (int i = 0; i < levels.length; i++) {
            // The tab is already open, so storing a new level is expected to redraw both badges in
            // place.
            CommonWebViewFragmentTest.store(user, "level", levels[i]);
            // The level string is the assertion message, naming the failing case.
            assertEquals(levels[i], badges[i], badge(activity, R.id.personal_center_fragment_lv));
            assertEquals(levels[i], nextBadges[i], badge(activity, R.id.personal_center_fragment_lv1));
        }
    }

    @Test
    public void theProgressBarFillsTheShareOfTheLevelReached() {
        UserInfoModel user = CommonWebViewFragmentTest.store(TestUtils.signIn("13800000002"), "total_km_ccers", "12.5/50");
        FragmentActivity activity = tab();
        // Width of the full track; the filled bar's layout width is expected to be this times
        // reached/total, rounded, e.g. round(full * 0.25) for 12.5/50.
        int full = activity.findViewById(R.id.personal_center_fragment_progressbar_all).getWidth();
        assertTrue(full > 0);
        assertEquals("first display", Math.round(full * 12.5f / 50),
                activity.findViewById(R.id.personal_center_fragment_progressbar_percent).getLayoutParams().width);
        // "0/0" has a zero total and "/50" has no reached part; both are expected to give a width
        // of 0.
        String[] progress = {"12.5/50", "0/0", "/50"};
        int[] widths = {Math.round(full * 12.5f / 50), 0, 0};
        for (int i = 0; i < progress.length; i++) {
            CommonWebViewFragmentTest.store(user, "total_km_ccers", progress[i]);
            assertEquals(progress[i], widths[i],
                    activity.findViewById(R.id.personal_center_fragment_progressbar_percent).getLayoutParams().width);
        }
        // After "/50" the reached label reads 0.00Kg, and "12.5/" with no total gives /0.00Kg.
        assertEquals("0.00Kg", text(activity, R.id.personal_center_fragment_progressbar_percent_num));
        CommonWebViewFragmentTest.store(user, "total_km_ccers", "12.5/");
        assertEquals("/0.00Kg", text(activity, R.id.personal_center_fragment_progressbar_all_num));
    }

    /** The device's geocoder: Hangzhou's coordinates lie in 杭州市. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        /**
         * Reporting a geocoder as present lets code that checks for one go on to call
         * getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            // Within 0.2 degrees of 30.27, 120.16 the address gets a city and a province; anywhere
            // else a one-element list holding an address with neither is returned.
            if (Math.abs(latitude - 30.27) < 0.2 && Math.abs(longitude - 120.16) < 0.2) {
                address.setLocality("杭州市");
                address.setAdminArea("浙江省");
            }
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = HangzhouGeocoder.class)
    public void withNoStoredAddressTheTabShowsTheCityWhereTheDeviceIs() {
        UserInfoModel user = TestUtils.signIn("13800000002");
        // Fine location permission and a GPS last known fix at the Hangzhou coordinates are what
        // the tab uses to look up the device's city.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.16);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        final FragmentActivity activity = tab();
        // The lookup finishes asynchronously, so the test polls until the label reads the country
        // and the geocoder's locality.
        TestUtils.waitFor(() -> "中国 · 杭州市".equals(text(activity, R.id.personal_center_fragment_location)));

        // A stored address then takes precedence over the device's city on the open tab.
        CommonWebViewFragmentTest.store(user, "address", "浙江 宁波");
        assertEquals("浙江 宁波", text(activity, R.id.personal_center_fragment_location));
    }
}
