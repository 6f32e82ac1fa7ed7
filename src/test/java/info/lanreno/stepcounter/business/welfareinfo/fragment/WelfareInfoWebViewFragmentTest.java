package info.lanreno.stepcounter.business.welfareinfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.model.UserInfoModel;

@RunWith(RobolectricTestRunner.class)
public class WelfareInfoWebViewFragmentTest {

    static FragmentActivity tab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow makes the fragment's views exist before tab returns, so the lookups below find
        // them.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WelfareInfoWebViewFragment()).commitNow();
        return activity;
    }

    @Test
    public void articlesOpenInTheWebPageScreenWithShareAndTheFavouritesLinkOpensTheUsersList() {
        UserInfoModel user = TestUtils.signIn("13800000002");
        FragmentActivity activity = tab();
        // The fragment uses the common web view layout ids, so its WebView and empty view are
        // found under common_webview_fragment_*.
        WebView web = (WebView) activity.findViewById(R.id.common_webview_fragment_webview);
        assertEquals("https://www.walkreward.example/app/articles", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // The text after doAction/ is URL-decoded, so "https%3A%2F%2F…%2F7" becomes
        // ".../articles/7". That URL is sent as the "URL" extra together with FlagType 3 and Type
        // 2.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jsbridge://doAction/https%3A%2F%2Fwww.walkreward.example%2Fapp%2Farticles%2F7");
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(3, article.getIntExtra("FlagType", 0));
        assertEquals("https://www.walkreward.example/app/articles/7", article.getStringExtra("URL"));
        assertEquals(2, article.getIntExtra("Type", 0));
        // CommonActivity started with these extras shows the share2 button.
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, article).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.common_webview_fragment_share2).getVisibility());

        // The favourites icon opens the same screen type (FlagType 3), titled "我的收藏", with the
        // signed-in user's uid in the URL's query.
        TestUtils.tap(activity.findViewById(R.id.navigation_item_icon));
        Intent favourites = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, favourites.getIntExtra("FlagType", 0));
        assertEquals("我的收藏", favourites.getStringExtra("Title"));
        assertEquals("https://www.walkreward.example/app/user/favorite?userId=" + user.getUid(),
                favourites.getStringExtra("URL"));
        CommonActivity list = Robolectric.buildActivity(CommonActivity.class, favourites).setup().get();
        // Parsing the loaded URL and reading only its userId parameter keeps this check valid even
        // if the screen adds more query parameters.
        Uri loaded = Uri.parse(shadowOf((WebView) list.findViewById(R.id.common_webview_fragment_webview)).getLastLoadedUrl());
        assertEquals(user.getUid(), loaded.getQueryParameter("userId"));
    }

    @Test
    public void aPageThatFailsToLoadShowsTheEmptyView() {
        TestUtils.signIn("13800000002");
        FragmentActivity activity = tab();
        WebView web = (WebView) activity.findViewById(R.id.common_webview_fragment_webview);
        // After a load error the WebView is GONE and the empty view is VISIBLE in its place.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://www.walkreward.example/app/articles");
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_webview_fragment_empty).getVisibility());
    }
}
