/*
 * Checks the web page's share button. The tap asks the page for share info through JavaScript, and
 * that info opens a popup with four targets, each of which closes the popup. Two targets send
 * ACTION_SEND to the installed package with platform, subject, text and image extras; the other
 * two start nothing. installShareApp registers a package with one text/plain send activity and is
 * reused by CommonWebViewFragmentTest.
 */
package info.lanreno.stepcounter.business.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.business.common.fragment.CommonWebViewFragment;
import info.lanreno.stepcounter.business.common.fragment.CommonWebViewFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class ShareViewTest {

    /** A platform's app on the device that takes text shares. */
    public static void installShareApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The package, its activity and the filter together let an ACTION_SEND text/plain intent
        // in CATEGORY_DEFAULT resolve to <pkg>.ShareActivity.
        pm.installPackage(info);
        ComponentName share = new ComponentName(pkg, pkg + ".ShareActivity");
        pm.addActivityIfNotPresent(share);
        try {
            // Giving a MIME type to IntentFilter can throw the checked MalformedMimeTypeException,
            // which is rethrown as a test failure.
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(share, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theFourTargetsShareThePageThroughThePlatformsApp() {
        TestUtils.signIn("13800000002");
        installShareApp("com.tencent.mm");
        CommonActivity activity = CommonWebViewFragmentTest.open("https://app.example/news/3", 2, 1);
        ShadowActivity shadow = shadowOf(activity);
        int[] targets = {R.id.share_view_share_layout_weixin_circle, R.id.share_view_share_layout_weixin,
                R.id.share_view_share_layout_weibo, R.id.share_view_share_layout_qq};
        // Matched by index with targets; null means no activity start is expected for that target.
        String[] sentTo = {"WEIXIN_CIRCLE", "WEIXIN", null, null};
        for (int i = 0; i < targets.length; i++) {
            // Every round starts the flow again from the header's share button.
            TestUtils.tap(activity.findViewById(R.id.common_webview_fragment_share2));
            String js = shadowOf(CommonWebViewFragmentTest.web(activity)).getLastLoadedUrl();
            // The WebView does not run this javascript: URL here, so the test calls getShareInfo
            // itself with the JSON the page would pass.
            assertTrue(js.startsWith("javascript:") && js.contains("host.getShareInfo(JSON.stringify("));
            CommonWebViewFragment.JsInteration host = CommonWebViewFragmentTest.host(activity);
            host.getShareInfo("{\"title\":\"走路\",\"desc\":\"减碳\",\"url\":\"https://app.example/news/3\",\"image\":\"https://app.example/3.png\"}");
            // The application shadow keeps track of the latest popup window shown.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(targets[i]).performClick();
            assertFalse(popup.isShowing());
            // getNextStartedActivity removes the intent it returns, so each round sees only its
            // own start.
            Intent sent = shadow.getNextStartedActivity();
            if (sentTo[i] == null) {
                assertNull(sent);
                continue;
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("com.tencent.mm", sent.getPackage());
            assertEquals(sentTo[i], sent.getStringExtra("platform"));
            assertEquals("走路", sent.getStringExtra(Intent.EXTRA_SUBJECT));
            // The text is the description, a newline, then the link.
            assertEquals("减碳\nhttps://app.example/news/3", sent.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("https://app.example/3.png", sent.getStringExtra("image"));
        }
    }
}
