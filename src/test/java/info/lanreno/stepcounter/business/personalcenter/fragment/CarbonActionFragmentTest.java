/*
 * Checks that CommonActivity started with FlagType 2 hosts CarbonActionFragment in its container,
 * and that the fragment's back button finishes the hosting activity.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.click;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;

@RunWith(RobolectricTestRunner.class)
public class CarbonActionFragmentTest {

    @Test
    public void thePageShowsAndBackClosesIt() {
        // FlagType selects which fragment CommonActivity hosts; 2 is this page.
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, new Intent().putExtra("FlagType", 2)).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.common_activity_container) instanceof CarbonActionFragment);
        click(activity.findViewById(R.id.carbon_action_fragment_back));
        assertTrue(activity.isFinishing());
    }
}
