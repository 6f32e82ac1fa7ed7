/*
 * Checks the two paths that log a user out: calling UserComponents.logout, and a request whose
 * answer says the account signed in on another device. Both are checked by assertLoginOpened:
 * CommonActivity opens with FlagType 4, the current screen finishes, and isLogin turns false.
 */
package info.lanreno.stepcounter.components;

import static info.lanreno.stepcounter.business.transaction.Market.server;
import static info.lanreno.stepcounter.TestUtils.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.TransactionRecordActivity;

@RunWith(RobolectricTestRunner.class)
public class UserComponentsTest {

    /**
     * The next started activity is read from the given screen, so the login intent must have come
     * from that screen.
     */
    private void assertLoginOpened(TransactionRecordActivity activity) {
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(4, login.getIntExtra("FlagType", 0));
        assertTrue(activity.isFinishing());
        assertFalse(UserComponents.isLogin());
    }

    @Test
    public void logoutClosesTheScreensSubscribedToItAndOpensLogin() {
        TestUtils.signIn("13600060131");
        TransactionRecordActivity activity = Robolectric.buildActivity(TransactionRecordActivity.class).setup().get();
        UserComponents.logout(activity);
        assertLoginOpened(activity);
    }

    @Test
    public void aRequestAnsweredSignedInElsewhereLogsOutAndOpensLogin() {
        TestUtils.signIn("13600060132");
        // Signing the same user in on "other-device" replaces the app's session on the server. The
        // record screen built with RecordType 1 then issues a request whose answer produces the
        // toast and the logout.
        server().signIn(server().findUser("phone", "13600060132"), "other-device");
        TransactionRecordActivity activity = Robolectric.buildActivity(TransactionRecordActivity.class,
                new Intent().putExtra("RecordType", 1)).setup().get();
        // The request runs asynchronously, so the test polls until the toast appears.
        TestUtils.waitFor(() -> "您的帐号在另一台设备上登录了".equals(toast()));
        assertLoginOpened(activity);
    }
}
