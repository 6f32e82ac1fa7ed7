/*
 * Tests the per-order sales detail list. Market helpers create a buy order and have two sellers
 * sell into it. open() passes a SaleAssetsModel carrying only the order number. The list loads
 * asynchronously, one row per sale, with the title shown and the empty view hidden. An order with
 * no sales, and an unknown order number, both show the empty view instead.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import static info.lanreno.stepcounter.business.transaction.Market.order;
import static info.lanreno.stepcounter.business.transaction.Market.sell;
import static info.lanreno.stepcounter.TestUtils.tap;
import static info.lanreno.stepcounter.TestUtils.toast;
import static info.lanreno.stepcounter.business.transaction.Market.trader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.model.SaleAssetsModel;
import info.lanreno.stepcounter.model.TransactionsBaseModel;

@RunWith(RobolectricTestRunner.class)
public class SalesInfoDetailActivityTest {

    SalesInfoDetailActivity activity;

    /**
     * Only the oid is set on the model, so the screen must look everything else up from that order
     * number.
     */
    private void open(String orderno) {
        SaleAssetsModel model = new SaleAssetsModel();
        model.setOid(orderno);
        activity = Robolectric.buildActivity(SalesInfoDetailActivity.class,
                new Intent().putExtra("SaleAssetsModel", model)).setup().get();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void anOrdersSalesAreListedBySeller() {
        trader("13600060111", "100", 0);
        TransactionsBaseModel order = order(5, "2.00", true);
        trader("13600060112", "0", 8);
        sell(order, "2");
        trader("13600060113", "0", 8);
        sell(order, "1.5");
        // The buyer is set up again after the two sales, so the page opens with that account set
        // up last rather than the second seller.
        trader("13600060111", "100", 0);
        open(order.getOrderno());
        ListView list = (ListView) activity.findViewById(R.id.activity_sales_info_detail_list);
        TestUtils.waitFor(() -> list.getAdapter().getCount() == 2);
        // Rows are created first so that the text searches below can find them.
        shadowOf(list).populateItems();
        // Rows follow the order of the sales. The first seller's row is at index 0, labelled with
        // the last four digits of that seller's phone (0112), and the second is at index 1 (0113).
        assertEquals(0, shadowOf(list).findIndexOfItemContainingText("用户0112"));
        // A sale of "2" is shown as "2.0kg" and "1.5" as "1.5kg".
        assertNotNull(shadowOf(list).findItemContainingText("2.0kg"));
        assertEquals(1, shadowOf(list).findIndexOfItemContainingText("用户0113"));
        assertNotNull(shadowOf(list).findItemContainingText("1.5kg"));
        assertEquals(View.VISIBLE, visibility(R.id.list_title));
        assertEquals(View.GONE, visibility(R.id.activity_sales_info_detail_empty));
        // The back button closes the screen.
        tap(activity.findViewById(R.id.activity_sales_info_detail_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOrderWithoutSalesOrAnUnknownOrderShowsTheEmptyView() {
        trader("13600060114", "100", 0);
        open(order(5, "2.00", true).getOrderno());
        // An order with no sales finishes loading into the empty view, and the list title is
        // hidden.
        TestUtils.waitFor(() -> visibility(R.id.activity_sales_info_detail_empty) == View.VISIBLE);
        assertEquals(View.GONE, visibility(R.id.list_title));

        // Reusing the same test, the screen is reopened with an order number the stub does not
        // know. It must show an error message and still leave the empty view visible.
        open("no-such-order");
        TestUtils.waitFor(() -> "订单不存在".equals(toast()));
        assertEquals(View.VISIBLE, visibility(R.id.activity_sales_info_detail_empty));
    }
}
