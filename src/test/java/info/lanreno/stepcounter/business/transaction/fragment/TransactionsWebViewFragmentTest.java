package info.lanreno.stepcounter.business.transaction.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import info.lanreno.common.utils.SharedPrefsUtils;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.common.fragment.CommonWebViewFragmentTest;
import info.lanreno.stepcounter.business.transaction.activity.SaleAssetsActivity;
import info.lanreno.stepcounter.business.transaction.activity.WantBuyActivity;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;

@RunWith(RobolectricTestRunner.class)
public class TransactionsWebViewFragmentTest {

    /**
     * The list URL without user parameters; the first test expects the fragment to append
     * "&userId=<uid>&token=<token>" to it, and reads the cookie stored for it.
     */
    static final String LIST = "https://app.carbon-trade.example/trade-list?page=1&sort=1";

    /**
     * commitNow attaches the fragment synchronously, so its view, including the WebView, exists
     * when tab returns; with a plain commit, findViewById would find nothing until the looper ran.
     */
    static FragmentActivity tab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TransactionsWebViewFragment()).commitNow();
        return activity;
    }

    static WebView web(FragmentActivity activity) {
        return (WebView) activity.findViewById(R.id.transactions_fragment_web);
    }

    /**
     * Idles the main looper first, so a start posted from a callback has happened before it is
     * read; a wrong screen fails the class-name check, and no start at all fails on the null
     * intent.
     */
    static Intent next(FragmentActivity activity, Class<?> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theTradeListLoadsAsTheUserAndItsBuyCarbonLinkOpensTheSale() {
        // The user returned by trader supplies the uid and token that the load, headers and cookie
        // are compared against.
        UserInfoModel user = CommonWebViewFragmentTest.trader("13800000002");
        FragmentActivity activity = tab();
        ShadowWebView page = shadowOf(web(activity));
        assertEquals(LIST + "&userId=" + user.getUid() + "&token=" + user.getToken(), page.getLastLoadedUrl());
        // The user appears twice: as query parameters in the URL and as the extra headers "userId"
        // and "usertoken", sent with the same load.
        assertEquals(user.getUid(), page.getLastAdditionalHttpHeaders().get("userId"));
        assertEquals(user.getToken(), page.getLastAdditionalHttpHeaders().get("usertoken"));
        assertEquals("userId=" + user.getUid(), CookieManager.getInstance().getCookie(LIST));

        // The path segments after buyCarbon are read as order number, price and remaining amount:
        // "D7/1.5/30" becomes orderno "D7", price 1.5f and rest 30f in the TransactionsBaseModel
        // sent under the "TransactionsBaseModel" extra.
        page.getWebViewClient().shouldOverrideUrlLoading(web(activity), "jsbridge://doAction/buyCarbon/D7/1.5/30");
        TransactionsBaseModel order = (TransactionsBaseModel) next(activity, SaleAssetsActivity.class)
                .getSerializableExtra("TransactionsBaseModel");
        assertEquals("D7", order.getOrderno());
        assertEquals(1.5f, order.getPrice(), 0);
        assertEquals(30f, order.getRest(), 0);

        // The native buy button opens WantBuyActivity directly, without going through the page.
        TestUtils.tap(activity.findViewById(R.id.transactions_fragment_buy));
        next(activity, WantBuyActivity.class);
    }

    @Test
    public void appPagesLoadInPlaceAndOtherLinksGoToTheSystem() {
        TestUtils.signIn("13800000002");
        FragmentActivity activity = tab();
        WebViewClient client = shadowOf(web(activity)).getWebViewClient();
        // Both hosts load in place: the client returns true, reloads the WebView itself and starts
        // no activity, so the host check ignores case ("m.Carbon-Trade.example") and admits
        // subdomains of carbon-trade.example over https.
        for (String app : new String[]{"https://carbon-trade.example/a", "https://m.Carbon-Trade.example/b"}) {
            assertTrue(client.shouldOverrideUrlLoading(web(activity), app));
            assertEquals(app, shadowOf(web(activity)).getLastLoadedUrl());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // Each of these is also consumed but handed to an ACTION_VIEW intent carrying the exact
        // URL: plain http, a host that only ends with the domain text, a host that only starts
        // with it, and a non-web scheme.
        for (String other : new String[]{"http://app.carbon-trade.example/a", "https://evilcarbon-trade.example/",
                "https://carbon-trade.example.other.example/", "tel:10086"}) {
            assertTrue(client.shouldOverrideUrlLoading(web(activity), other));
            Intent system = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, system.getAction());
            assertEquals(other, system.getDataString());
        }
        // A failed load shows the empty view, and the next in-place navigation hides it again.
        client.onReceivedError(web(activity), -2, "offline", LIST);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.transactions_fragment_empty).getVisibility());
        client.shouldOverrideUrlLoading(web(activity), "https://carbon-trade.example/a");
        assertEquals(View.GONE, activity.findViewById(R.id.transactions_fragment_empty).getVisibility());

        // submitPager stores the preference "IsReport" as true and finishes the hosting activity.
        client.shouldOverrideUrlLoading(web(activity), "jsbridge://submitPager");
        assertTrue(SharedPrefsUtils.getBooleanPreference(activity, "IsReport", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePagesJsCallsToastSellAndShare() {
        CommonWebViewFragmentTest.trader("13800000002");
        FragmentActivity activity = tab();
        // The fragment registers its JsInteration under the name "host", which is the object page
        // scripts call.
        TransactionsWebViewFragment.JsInteration host =
                (TransactionsWebViewFragment.JsInteration) shadowOf(web(activity)).getJavascriptInterface("host");
        host.toastMessage("已卖出");
        // The toast is posted to the main looper, so it only exists after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已卖出", TestUtils.toast());

        // The JSON fields map onto TransactionsBaseModel, so "rest":12 arrives as 12f in the sale
        // screen's extra.
        host.saleAssets("{\"orderno\":\"D9\",\"price\":2.0,\"rest\":12}");
        assertEquals(12f, ((TransactionsBaseModel) next(activity, SaleAssetsActivity.class)
                .getSerializableExtra("TransactionsBaseModel")).getRest(), 0);

        // getShareInfo opens a popup window. share then shows a dialog, and tapping its first item
        // ends, in this environment, with the "分享失败" toast.
        host.getShareInfo("{\"title\":\"收碳\",\"desc\":\"一起\",\"url\":\"https://app.carbon-trade.example/d/9\",\"image\":\"https://app.carbon-trade.example/9.png\"}");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        host.share("https://app.carbon-trade.example/9.png", "收碳", "一起", "https://app.carbon-trade.example/d/9");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", TestUtils.toast());
    }
}
