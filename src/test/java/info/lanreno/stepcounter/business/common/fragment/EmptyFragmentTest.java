/*
 * Opens CommonActivity with FlagType 99, which leaves an EmptyFragment in the container. It then
 * checks that tapping the empty page's back button finishes the activity.
 */
package info.lanreno.stepcounter.business.common.fragment;

import static info.lanreno.stepcounter.TestUtils.tap;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;

@RunWith(RobolectricTestRunner.class)
public class EmptyFragmentTest {

    @Test
    public void anUnknownFlagTypeShowsTheEmptyPageWhoseBackButtonCloses() {
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class,
                new Intent().putExtra("FlagType", 99)).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.common_activity_container) instanceof EmptyFragment);
        // tap idles the main looper around the click, so the handler's work runs before the check.
        tap(activity.findViewById(R.id.empty_fragment_back));
        assertTrue(activity.isFinishing());
    }
}
