/*
 * Tests the location picker. Its drawer list fills asynchronously with one level of areas. Tapping
 * a province replaces the rows with that province's areas, and tapping one of those sets a label
 * joined by a middle dot. The confirm button then finishes with RESULT_OK and the label as the
 * "location" extra.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.model.LocationJsonModel;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    /** Taps the drawer row showing this name. */
    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.location_activity_list_item_name);
            if (name.equals(row.getText().toString())) {
                click(row);
                return;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    @Test
    public void aProvinceThenACityIsPickedAndReturned() {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        // The list is filled asynchronously, so the test waits for at least one row before
        // checking levels.
        TestUtils.waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every item shown first must report LEVEL 2, so the drawer starts on a single level.
            assertEquals(2, ((LocationJsonModel.AreaModel) list.getAdapter().getItem(i)).getLEVEL());
        }

        tap(list, "上海市");
        // The province tap has replaced the rows, so the same helper now finds the district in
        // that province's list.
        tap(list, "浦东新区");
        assertEquals("上海市·浦东新区", ((TextView) activity.findViewById(R.id.location_activity_location)).getText().toString());

        click(activity.findViewById(R.id.location_activity_btn));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned extra is exactly the label shown on screen.
        assertEquals("上海市·浦东新区", shadowOf(activity).getResultIntent().getStringExtra("location"));
    }
}
