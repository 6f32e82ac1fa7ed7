/*
 * Starts MainActivity with the pedometer service bound and checks the bottom tabs against the
 * pager, the market parameters stored from the stub server, the missing-step-counter toast, the
 * licence check that closes the screen, and the update dialog. start(), idle() and toasted() are
 * shared with other tests such as StepFragmentTest. Server state lives in static fields of
 * StepRoutes, so restoreServer puts the published version and market price back after each test.
 */
package info.lanreno.stepcounter.business.step.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import info.lanreno.common.utils.SharedPrefsUtils;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.service.PedometerServiceTest;

import java.time.Duration;

import stubserver.StepRoutes;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The main screen as the user opens it, with the pedometer service bound. The step page's
     * clouds drift forever, which a paused looper cannot idle through: they stop after the first
     * frames.
     */
    public static MainActivity start() {
        PedometerServiceTest.bind();
        // The first 50 ms idle runs with frames paused; frames resume only once the three clouds'
        // animations are cleared.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(50);
        for (int cloud : new int[]{R.id.main_step_fragment_cloud_1, R.id.main_step_fragment_cloud_2, R.id.main_step_fragment_cloud_3}) {
            activity.findViewById(cloud).clearAnimation();
        }
        ShadowChoreographer.setPaused(false);
        idle(50);
        return activity;
    }

    /**
     * Advances the main looper's clock by the given time and runs the tasks that come due in it,
     * including delayed ones; the timed checks below rely on this.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Scans every toast shown so far in the application, not just the latest, and expects each
     * toast's view to be a TextView.
     */
    public static boolean toasted(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (((TextView) toast.getView()).getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    static int colour(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @After
    public void restoreServer() {
        // StepRoutes keeps the version and price in static fields shared by every test, so the
        // values other tests expect are put back here.
        StepRoutes.publish(130, "1.3.0", "");
        StepRoutes.marketPrice = 0.25f;
    }

    @Test
    public void tabsAndPagerMoveTogetherMarketParamsAreStoredAndNoStepCounterIsToasted() {
        TestUtils.signIn("13904000001");
        StepRoutes.marketPrice = 0.32f;
        // The price is read back through StepRoutes, and the stored preference has to equal it
        // exactly.
        float price = StepRoutes.marketPrice();
        MainActivity activity = start();
        // No step counter sensor is added in this test, so the main screen toasts that the phone
        // has none.
        assertTrue(toasted("该手机不支持记步功能"));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_main_viewpager);
        int selected = activity.getResources().getColor(R.color.colorPrimary);
        // Tapping the transactions tab moves the pager to page 2, and its colour is checked only
        // after the looper idles; setting page 3 directly then recolours the personal-centre tab
        // without an idle.
        activity.findViewById(R.id.activity_main_bottom_transactions).performClick();
        assertEquals(2, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(selected, colour(activity, R.id.activity_main_bottom_transactions));
        assertFalse(selected == colour(activity, R.id.activity_main_bottom_step_action));
        pager.setCurrentItem(3);
        assertEquals(selected, colour(activity, R.id.activity_main_bottom_personal_center));
        assertFalse(selected == colour(activity, R.id.activity_main_bottom_transactions));

        // The market parameters arrive asynchronously; the subsidy is expected at 0.05.
        TestUtils.waitFor(() -> SharedPrefsUtils.getFloatPreference(activity, "MarketPrice", 0f) == price);
        assertEquals(0.05f, SharedPrefsUtils.getFloatPreference(activity, "Subsidy", 0f), 0f);
    }

    @Test
    public void theLicenceCheckRefusesAndTheScreenClosesAboutThreeSecondsAfterStart() {
        TestUtils.signIn("13904000002");
        MainActivity activity = start();
        // 2800 ms after start the screen is still open, and 300 ms more (3100 in all) it finishes,
        // which brackets the close at about three seconds.
        idle(2800);
        assertFalse(activity.isFinishing());
        idle(300);
        TestUtils.waitFor(activity::isFinishing);
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedInADialog() {
        TestUtils.signIn("13904000003");
        // Version 131 is higher than the 130 restored after each test, so a dialog is offered.
        StepRoutes.publish(131, "1.3.1", "修正");
        MainActivity activity = start();
        activity.mHander.sendEmptyMessage(2002); // the update check's own message, before the licence check's
        TestUtils.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title carries the published version name.
        assertEquals("发现新版本 1.3.1", shadowOf(dialog).getTitle().toString());
        // The licence check still runs and closes the screen about three seconds later, dialog or
        // not.
        idle(3000);
        TestUtils.waitFor(activity::isFinishing);
    }
}
