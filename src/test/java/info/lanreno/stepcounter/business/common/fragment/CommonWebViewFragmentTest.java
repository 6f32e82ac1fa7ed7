package info.lanreno.stepcounter.business.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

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
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.business.common.view.ShareViewTest;
import info.lanreno.stepcounter.business.transaction.activity.SaleAssetsActivity;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewFragmentTest {

    static final String PAGE = "https://app.example/question";

    public static CommonActivity open(String url, int type, int share) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("FlagType", 3).putExtra("URL", url).putExtra("Title", "问卷")
                .putExtra("Type", type).putExtra("Share", share);
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    public static CommonWebViewFragment.JsInteration host(Activity activity) {
        return (CommonWebViewFragment.JsInteration) shadowOf(web(activity)).getJavascriptInterface("host");
    }

    public static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.common_webview_fragment_webview);
    }

    /** Stores the user again with some fields changed, as a refreshed profile does. */
    public static UserInfoModel store(UserInfoModel user, String... fieldsAndValues) {
        JsonObject json = new Gson().toJsonTree(user).getAsJsonObject();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            json.addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return UserComponents.saveUser(new Gson().fromJson(json, UserInfoModel.class));
    }

    /** A signed-in user with a phone and a trade password, as selling needs. */
    public static UserInfoModel trader(String phone) {
        return store(TestUtils.signIn(phone), "has_trade_password", "true");
    }

    @Test
    public void thePageLoadsWithTheUsersHeadersAndCookieAndRoutesItsLinks() {
        UserInfoModel user = trader("13800000002");
        CommonActivity activity = open(PAGE, 2, 1);
        ShadowWebView page = shadowOf(web(activity));
        assertEquals(PAGE + "?userId=" + user.getUid(), page.getLastLoadedUrl());
        assertEquals(user.getUid(), page.getLastAdditionalHttpHeaders().get("userId"));
        assertEquals(user.getToken(), page.getLastAdditionalHttpHeaders().get("usertoken"));
        assertEquals("userId=" + user.getUid(), CookieManager.getInstance().getCookie(PAGE));
        assertEquals("问卷", ((TextView) activity.findViewById(R.id.common_webview_fragment_center_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_webview_fragment_share2).getVisibility());

        WebViewClient client = page.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web(activity), "https://app.example/answer/2"));
        assertEquals("https://app.example/answer/2", page.getLastLoadedUrl());

        client.shouldOverrideUrlLoading(web(activity), "jsbridge://doAction/buyCarbon/D100/2.5/40");
        Intent sale = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaleAssetsActivity.class.getName(), sale.getComponent().getClassName());
        TransactionsBaseModel order = (TransactionsBaseModel) sale.getSerializableExtra("TransactionsBaseModel");
        assertEquals("D100", order.getOrderno());
        assertEquals(2.5f, order.getPrice(), 0);
        assertEquals(40f, order.getRest(), 0);

        client.shouldOverrideUrlLoading(web(activity), "jsbridge://submitPaper");
        assertTrue(SharedPrefsUtils.getBooleanPreference(activity, "IsReport", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHeaderFollowsTypeAndShareAndBackCloses() {
        TestUtils.signIn("13800000002");
        CommonActivity plain = open(PAGE, 1, 0);
        assertEquals(View.VISIBLE, plain.findViewById(R.id.common_webview_fragment_header1).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.common_webview_fragment_header2).getVisibility());

        CommonActivity titled = open(PAGE, 2, 0);
        assertEquals(View.GONE, titled.findViewById(R.id.common_webview_fragment_share2).getVisibility());
        TestUtils.tap(titled.findViewById(R.id.common_webview_fragment_back2));
        assertTrue(titled.isFinishing());
    }

    @Test
    public void thePagesShareCallAsksForAPlatformAndToastsTheOutcome() {
        TestUtils.signIn("13800000002");
        ShareViewTest.installShareApp("com.tencent.mm");
        CommonActivity activity = open(PAGE, 2, 1);
        CommonWebViewFragment.JsInteration host = host(activity);

        host.share("https://app.example/1.png", "走路", "减碳", "https://app.example/news/1");
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, board.getListView().getAdapter().getCount());
        shadowOf(board).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", TestUtils.toast());

        host.share("https://app.example/1.png", "走路", "减碳", "https://app.example/news/1");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("减碳\nhttps://app.example/news/1", sent.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", TestUtils.toast());

        host.toastMessage("已提交");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已提交", TestUtils.toast());
        boolean[] closed = {false};
        shadowOf(web(activity)).getWebChromeClient().onJsAlert(web(activity), PAGE, "出错了", new JsResult(result -> closed[0] = true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("出错了", TestUtils.toast());
        assertTrue("the page's alert is answered", closed[0]);
    }
}
