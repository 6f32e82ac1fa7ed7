/*
 * Tests the change-phone screen, which uses the login form's view ids. A new phone checked by SMS
 * code is returned to the caller with RESULT_OK under the ModifyPhoneActivity.PHONE key. Invalid
 * form input is refused with a message before anything is sent.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.account;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.click;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.sms;
import static info.lanreno.stepcounter.TestUtils.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;

@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneActivityTest {

    /**
     * Differs from the phone the account is seeded with, so the result shows the new value rather
     * than the old one.
     */
    private static final String NEW_PHONE = "13900050116";

    @Test
    public void theNewPhoneIsCheckedBySmsAndReturned() {
        account("13900050016");
        ModifyPhoneActivity activity = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.login_fragment_phone);
        phone.setText(NEW_PHONE);
        // The code is requested for the new phone, not the account's, and sms() returns what the
        // stub sent to it.
        String code = sms(activity.findViewById(R.id.login_fragment_phone_code_btn), NEW_PHONE);
        ((EditText) activity.findViewById(R.id.login_fragment_code)).setText(code);

        click(activity.findViewById(R.id.login_fragment_btn));

        // Verification is asynchronous, and the screen finishes once it succeeds.
        TestUtils.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(NEW_PHONE, shadowOf(activity).getResultIntent().getStringExtra(ModifyPhoneActivity.PHONE));
    }

    @Test
    public void theFormIsCheckedBeforeSending() {
        account("13900050016");
        ModifyPhoneActivity activity = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        // The rows cover an empty phone, a seven-digit phone that fails the format check, and a
        // valid phone with an empty code. The "1" entries only need to be non-empty.
        String[][] cases = {{"", "1", "手机号不能为空"}, {"1390005", "1", "手机号格式不正确"}, {NEW_PHONE, "", "验证码不能为空"}};
        for (String[] c : cases) {
            ((EditText) activity.findViewById(R.id.login_fragment_phone)).setText(c[0]);
            ((EditText) activity.findViewById(R.id.login_fragment_code)).setText(c[1]);
            click(activity.findViewById(R.id.login_fragment_btn));
            // Read at once after each click, so these checks must answer without a network round
            // trip.
            assertEquals(c[2], toast());
        }
        // No refused entry closes the screen.
        assertFalse(activity.isFinishing());
    }
}
