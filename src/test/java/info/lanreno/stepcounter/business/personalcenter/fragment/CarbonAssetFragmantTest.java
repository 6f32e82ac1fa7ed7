/*
 * Checks the carbon asset page, opened as CommonActivity with FlagType 7, against an account
 * seeded with a ccers_traffic total and a _carbon_log list. It verifies the total text, the log
 * rows and the empty view. It then fakes an installed sharing app so the share popup's weixin
 * option can start a send intent carrying the user's id.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.account;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;

@RunWith(RobolectricTestRunner.class)
public class CarbonAssetFragmantTest {

    private static final String PHONE = "13900050018";

    /**
     * One log record. asset is a decimal string, and type "0" or "1" picks the sign shown on the
     * row.
     */
    private static JsonObject log(String date, String asset, String type) {
        JsonObject entry = new JsonObject();
        entry.addProperty("date", date);
        entry.addProperty("asset", asset);
        entry.addProperty("type", type);
        return entry;
    }

    /**
     * Creates and binds a holder directly through the adapter, so any position can be read whether
     * or not the RecyclerView has laid it out.
     */
    private static String row(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static CommonActivity open() {
        return Robolectric.buildActivity(CommonActivity.class, new Intent().putExtra("FlagType", 7)).setup().get();
    }

    @Test
    public void theTotalAndTheLogShowAndShareGoesToTheChosenApp() throws Exception {
        JsonArray logs = new JsonArray();
        logs.add(log("2024-05-01", "2.5", "0"));
        logs.add(log("2024-05-02", "1", "1"));
        JsonObject user = account(PHONE, "ccers_traffic", 12.5, "_carbon_log", logs);
        CommonActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.carbon_asset_fragmant_fragment_list);

        // The total is shown with two decimals and a kg suffix, so 12.5 becomes "12.50kg".
        assertEquals("12.50kg", ((TextView) activity.findViewById(R.id.carbon_asset_fragmant_fragment_text_layout_num)).getText().toString());
        TestUtils.waitFor(() -> list.getAdapter().getItemCount() == 3); // two entries and the footer
        // The record added last is shown first. The 2024-05-02 record with type "1" reads
        // "-1.00kg", and the earlier type "0" record reads "+2.50kg".
        assertEquals("2024-05-02", row(list, 0, R.id.carbon_asset_fragmant_list_item_date));
        assertEquals("-1.00kg", row(list, 0, R.id.carbon_asset_fragmant_list_item_num));
        assertEquals("+2.50kg", row(list, 1, R.id.carbon_asset_fragmant_list_item_num));
        // With records present, the empty view is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.carbon_asset_fragmant_fragment_list_empty).getVisibility());

        // Registers a fake package plus an activity in it that accepts ACTION_SEND of text/plain
        // with the default category. This gives the share intent a target to resolve to.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(weixin);
        ComponentName sharer = new ComponentName("com.tencent.mm", "com.tencent.mm.Share");
        packages.addActivityIfNotPresent(sharer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(sharer, filter);
        click(activity.findViewById(R.id.carbon_asset_fragmant_fragment_share));
        // The share button opens a PopupWindow; the test takes the latest one shown and clicks its
        // weixin entry.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.share_view_share_layout_weixin));

        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text carries the uid from the account record as a userId parameter.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("userId=" + user.get("uid").getAsString()));
    }

    @Test
    public void anEmptyLogShowsTheEmptyText() {
        // No _carbon_log is given, so the list ends up empty. The wait lets the load finish before
        // the empty view is checked.
        account(PHONE, "ccers_traffic", 0);
        CommonActivity activity = open();
        View empty = activity.findViewById(R.id.carbon_asset_fragmant_fragment_list_empty);
        TestUtils.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // A zero total is shown as "0kg" with no decimals, unlike the two-decimal form used for
        // 12.5.
        assertEquals("0kg", ((TextView) activity.findViewById(R.id.carbon_asset_fragmant_fragment_text_layout_num)).getText().toString());
    }
}
