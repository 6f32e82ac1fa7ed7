/*
 * Tests the transaction record screen, whose starting tab is chosen by RecordType. Tab 0 shows a
 * WebView trade page. Its URL carries the current user's uid and token, and the uid is repeated in
 * a userId header. Its jsbridge links open the pay, sales-detail and agreement screens, and its
 * JavaScript alerts must be answered. Tab 1 lists the current user's sales from the stub, with a
 * detail button per row, or the empty view when there are none. next() waits for and returns each
 * started intent.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import static info.lanreno.stepcounter.business.transaction.Market.order;
import static info.lanreno.stepcounter.business.transaction.Market.sell;
import static info.lanreno.stepcounter.TestUtils.tap;
import static info.lanreno.stepcounter.business.transaction.Market.trader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.business.transaction.activity.PayActivity;
import info.lanreno.stepcounter.model.SaleAssetsModel;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;

@RunWith(RobolectricTestRunner.class)
public class TransactionRecordActivityTest {

    TransactionRecordActivity activity;

    /**
     * Returns the screen and also keeps it in the field, where next() reads it.
     */
    private TransactionRecordActivity open(int recordType) {
        return activity = Robolectric.buildActivity(TransactionRecordActivity.class,
                new Intent().putExtra("RecordType", recordType)).setup().get();
    }

    /**
     * Link and button handling may start screens asynchronously, so the test polls until an intent
     * is queued. getNextStartedActivity then removes it, so each call sees only the newest intent.
     */
    private Intent next() {
        TestUtils.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theBuyTabShowsTheTradePageAndFollowsItsLinks() {
        UserInfoModel buyer = trader("13600060101", "0", 0);
        TransactionsBaseModel order = order(4, "2.50", false);
        open(0);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.activity_transaction_record_viewpager)).getCurrentItem());
        assertEquals("收购记录", ((TabLayout) activity.findViewById(R.id.activity_transaction_record_tablayout)).getTabAt(0).getText());
        WebView web = (WebView) activity.findViewById(R.id.fragment_buy_record_web);
        // The loaded URL ends with the current user's uid and token as query values, and the same
        // uid is sent in the userId header.
        assertEquals("https://app.stepapp.example/user/trade-list?userId=" + buyer.getUid() + "&token=" + buyer.getToken(),
                shadowOf(web).getLastLoadedUrl());
        assertEquals(buyer.getUid(), shadowOf(web).getLastAdditionalHttpHeaders().get("userId"));
        // The client is captured so the tests can feed it jsbridge links as if the page had
        // navigated.
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The link's last path segment is the order number. The pay screen must receive an order
        // carrying that same number.
        client.shouldOverrideUrlLoading(web, "jsbridge://doAction/pay/" + order.getOrderno());
        Intent pay = next();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.getOrderno(), ((TransactionsBaseModel) pay.getSerializableExtra("TransactionsBaseModel")).getOrderno());

        // The seller link opens SalesInfoDetailActivity with a SaleAssetsModel whose oid is the
        // order number.
        client.shouldOverrideUrlLoading(web, "jsbridge://doAction/seller/" + order.getOrderno());
        Intent seller = next();
        assertEquals(SalesInfoDetailActivity.class.getName(), seller.getComponent().getClassName());
        assertEquals(order.getOrderno(), ((SaleAssetsModel) seller.getSerializableExtra("SaleAssetsModel")).getOid());

        // The agreement link opens CommonActivity with FlagType 3 and the protocol URL.
        client.shouldOverrideUrlLoading(web, "jsbridge://doAction/showAgreement");
        Intent agreement = next();
        assertEquals(CommonActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(3, agreement.getIntExtra("FlagType", 0));
        assertEquals("https://app.stepapp.example/protocol", agreement.getStringExtra("URL"));

        boolean[] closed = {false};
        // The JsResult flags the closed array when the alert is confirmed or cancelled. The
        // assertion fails unless the chrome client answers the page's alert.
        shadowOf(web).getWebChromeClient().onJsAlert(web, null, "已下单", new JsResult(result -> closed[0] = true));
        assertTrue("the page's alert is answered", closed[0]);
    }

    @Test
    public void recordTypeOneOpensTheSalesTabWithTheUsersSalesOrTheEmptyView() {
        trader("13600060102", "100", 0);
        TransactionsBaseModel order = order(5, "2.00", true);
        // This seller sells 2 into the order, which makes tab 1 list one sale for that user.
        UserInfoModel seller = trader("13600060103", "0", 8);
        sell(order, "2");
        open(1);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.activity_transaction_record_viewpager)).getCurrentItem());
        ListView list = (ListView) activity.findViewById(R.id.fragment_sales_record_list);
        TestUtils.waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).populateItems();
        // In the row, the sold 2 appears as "2.0kg" and the price "2.00" as "¥2.0/kg".
        View row = shadowOf(list).findItemContainingText("订单号: " + order.getOrderno());
        assertNotNull(shadowOf(list).findItemContainingText("出售数量: 2.0kg"));
        assertNotNull(shadowOf(list).findItemContainingText("单价: ¥2.0/kg"));
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_sales_record_empty).getVisibility());
        tap(row.findViewById(R.id.fragment_sales_record_list_item_detail));
        Intent detail = next();
        // The detail button opens CommonActivity with FlagType 3, and the URL carries the order
        // number and the seller's uid.
        assertEquals(3, detail.getIntExtra("FlagType", 0));
        assertEquals("https://app.shop.example/order?orderId=" + order.getOrderno() + "&userId=" + seller.getUid(),
                detail.getStringExtra("URL"));

        // A new trader with no sales is set up before reopening tab 1, which must then show the
        // empty view once loading ends.
        trader("13600060104", "0", 0);
        open(1);
        TestUtils.waitFor(() -> activity.findViewById(R.id.fragment_sales_record_empty).getVisibility() == View.VISIBLE);
    }
}
