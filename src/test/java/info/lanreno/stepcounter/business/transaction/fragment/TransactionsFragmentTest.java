/*
 * Tests the market's order list fragment, hosted on a plain project screen. It covers sorting by
 * price, time and count, pull to refresh, the sell and buy buttons, one row's price detail and a
 * failed refresh. Orders are placed and partly sold on the stub server with the Market helpers
 * before the fragment loads. Because loading is asynchronous, waitForFirst polls until the list's
 * top row is the expected order. pull() feeds touch events to the SwipeRefreshLayout and ends the
 * spinner animation by hand, so the refresh goes on under Robolectric.
 */
package info.lanreno.stepcounter.business.transaction.fragment;

import static info.lanreno.stepcounter.business.transaction.Market.host;
import static info.lanreno.stepcounter.business.transaction.Market.order;
import static info.lanreno.stepcounter.business.transaction.Market.sell;
import static info.lanreno.stepcounter.business.transaction.Market.server;
import static info.lanreno.stepcounter.TestUtils.tap;
import static info.lanreno.stepcounter.business.transaction.Market.trader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.transaction.activity.SaleAssetsActivity;
import info.lanreno.stepcounter.business.transaction.activity.WantBuyActivity;
import info.lanreno.stepcounter.business.transaction.adapter.TransactionsAdapter;
import info.lanreno.stepcounter.model.TransactionsBaseModel;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TransactionsFragmentTest {

    /**
     * The host screen holding the fragment; list is the fragment's order list, found once the
     * fragment is in place.
     */
    AppCompatActivity activity;
    ListView list;

    /**
     * Order number of the adapter's top item.
     */
    private String first() {
        return ((TransactionsBaseModel) list.getAdapter().getItem(0)).getOrderno();
    }

    private void waitForFirst(TransactionsBaseModel order) {
        TestUtils.waitFor(() -> list.getAdapter().getCount() > 0 && order.getOrderno().equals(first()));
    }

    private String rowText(int id) {
        // Lays out the list's rows so that row 0 exists as a child view before it is read.
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    /** Pulls the list down as a finger does; the spinner (an ImageView) then ends its animation as drawing would. */
    private void pull(ViewGroup layout) throws Exception {
        // All events share down time t and each move is stamped t + y, so the drag runs from y 10
        // to 990 in 33 steps of 30 px before the lift at 1000.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 1000; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        // Lets the layout's posted work run for one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // onAnimationEnd is protected on View, hence reflection.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                animationEnd.invoke(layout.getChildAt(i));
            }
        }
    }

    @Test
    public void theDealListSortsRefreshesAndSellsIntoARow() throws Exception {
        trader("13600060121", "1000000", 0);
        // Three paid orders from one buyer: the highest price, the largest count, and the newest,
        // placed last.
        TransactionsBaseModel byPrice = order(10, "98.01", true);
        TransactionsBaseModel byCount = order(9000, "0.01", true);
        TransactionsBaseModel byTime = order(3, "0.02", true);
        trader("13600060122", "0", 10);
        // A seller sells 5 of the 10 kg, which the row shows as 50%.
        sell(byPrice, "5");
        activity = host(new TransactionsFragment());
        list = (ListView) activity.findViewById(R.id.transactions_fragment_list);
        // The default order puts the highest price, 98.01, first.
        waitForFirst(byPrice);
        // The name is built from the buyer's phone and ends in its last four digits.
        assertEquals("用户0121", rowText(R.id.transactions_fragment_list_item_name));
        assertEquals("98.01", rowText(R.id.transactions_fragment_list_item_detail));
        assertEquals("50%", rowText(R.id.transactions_fragment_list_item_percent));
        // A 3-day order placed moments ago has just under 3 days left, so the time starts with 2
        // days 23 hours.
        assertTrue(rowText(R.id.transactions_fragment_list_item_surplus).startsWith("2天23小时"));

        activity.findViewById(R.id.transactions_fragment_radio_time).performClick();
        waitForFirst(byTime);
        activity.findViewById(R.id.transactions_fragment_radio_count).performClick();
        waitForFirst(byCount);

        // A bigger order of 9999 kg is placed after the list has loaded, so only a refresh can
        // bring it to the top, and the count sort must survive the refresh.
        trader("13600060121", "1000000", 0);
        TransactionsBaseModel newer = order(9999, "0.01", true);
        // The seller signs in again, so the sell button leads straight to the sale screen.
        trader("13600060122", "0", 10);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.transactions_fragment_refresh);
        pull(refresh);
        waitForFirst(newer);
        TestUtils.waitFor(() -> !refresh.isRefreshing());

        // The row's sell button passes its own order to the sale screen.
        tap(list.getChildAt(0).findViewById(R.id.transactions_fragment_list_item_sale));
        Intent sale = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaleAssetsActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals(newer.getOrderno(), ((TransactionsBaseModel) sale.getSerializableExtra("TransactionsBaseModel")).getOrderno());

        tap(activity.findViewById(R.id.transactions_fragment_buy));
        assertEquals(WantBuyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRowShowsTheBuyersPricePlusThePlatformSubsidy() {
        activity = host(null);
        TransactionsAdapter adapter = new TransactionsAdapter(activity);
        // A price of 3 against a user_price of 2.5 gives a platform subsidy of 3 − 2.5 = 0.5 per
        // kg in the row's detail.
        adapter.setList(Collections.singletonList(new Gson().fromJson("{price:3,user_price:2.5,cnum:10,residual_c:5}", TransactionsBaseModel.class)));
        View row = adapter.getView(0, null, new ListView(activity));
        assertEquals("(¥2.5kg + ¥0.5/kg平台补助)", ((TextView) row.findViewById(R.id.transactions_fragment_list_item_detail1)).getText().toString());
    }

    @Test
    public void aFailedRefreshStopsTheSpinner() throws Exception {
        trader("13600060123", "0", 0);
        // Blocks the list request, so the first load and the refresh both fail.
        server().down.add("/v3/appdeal/getdeal");
        try {
            activity = host(new TransactionsFragment());
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.transactions_fragment_refresh);
            // Waits for the first load's failure toast, then resets the toasts, so the wait after
            // the pull sees only the refresh's own toast.
            TestUtils.waitFor(() -> TestUtils.toast() != null);
            ShadowToast.reset();
            pull(refresh);
            TestUtils.waitFor(() -> TestUtils.toast() != null);
            // The failed refresh must still stop the spinner.
            assertFalse(refresh.isRefreshing());
        } finally {
            // Unblocks the path whatever the outcome.
            server().down.clear();
        }
    }
}
