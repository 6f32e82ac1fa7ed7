package info.lanreno.stepcounter.business.step.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import info.lanreno.common.utils.SharedPrefsUtils;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.service.PedometerServiceTest;
import stubserver.StepRoutes;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsAndPagerMoveTogetherAndMarketParamsAreStored() {
        TestUtils.signIn("13800000001");
        PedometerServiceTest.bind();
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_main_viewpager);
        TextView welfare = (TextView) activity.findViewById(R.id.activity_main_bottom_welfare_info);
        welfare.performClick();
        assertEquals(1, pager.getCurrentItem());
        TestUtils.waitFor(() -> SharedPrefsUtils.getFloatPreference(activity, "MarketPrice", 0f) == StepRoutes.marketPrice);
        assertEquals("该手机不支持记步功能", ShadowToast.getTextOfLatestToast());
    }
}
