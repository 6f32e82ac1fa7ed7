/*
 * Checks that GuideActivity has three guide pages and where its button leads depending on sign-in:
 * CommonActivity with FlagType 4 when no one is signed in, MainActivity after TestUtils.signIn.
 */
package info.lanreno.stepcounter.business.step.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void guidePagesShowAndTheButtonOpensLoginWhenLoggedOut() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_activity_pager);
        assertEquals(3, pager.getAdapter().getCount());

        // The button is found inside the first page's view, which the pager has already laid out
        // after setup.
        pager.getChildAt(0).findViewById(R.id.guide_view_btn).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("FlagType", 0));
    }

    @Test
    public void theButtonOpensTheMainScreenWhenLoggedIn() {
        // Signing in before the activity is built is what switches the button's target.
        TestUtils.signIn("13900000801");
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_activity_pager);

        pager.getChildAt(0).findViewById(R.id.guide_view_btn).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
