/*
 * Tests the forgotten-trade-password flow across two screens. The confirmation screen shows the
 * account's phone, takes an SMS code and opens ChangePasswordActivity. The change screen is built
 * from that intent, and setting a new password there finishes both screens and updates the stored
 * password. A wrong code must stop the flow at the confirmation screen.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.account;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.click;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.sms;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;

@RunWith(RobolectricTestRunner.class)
public class ConfirmPhoneForChangePasswordActivityTest {

    /**
     * Both tests seed this phone with account(), and the confirmation screen is expected to show
     * it already filled in.
     */
    private static final String PHONE = "13900050025";

    /**
     * The screen is the return value, so the code sent is handed back through code[0], which the
     * caller allocates as a one-element array.
     */
    private ConfirmPhoneForChangePasswordActivity open(String[] code) {
        ConfirmPhoneForChangePasswordActivity activity = Robolectric.buildActivity(ConfirmPhoneForChangePasswordActivity.class).setup().get();
        // The phone is prefilled from the current account before any code is requested.
        assertEquals(PHONE, ((EditText) activity.findViewById(R.id.activity_confirm_phone_for_change_password_phone)).getText().toString());
        code[0] = sms(activity.findViewById(R.id.activity_confirm_phone_for_change_password_phone_getcode), PHONE);
        return activity;
    }

    @Test
    public void theForgottenTradePasswordIsResetAfterTheSmsCheck() {
        JsonObject user = account(PHONE, "_trade_password", "111111", "has_trade_password", "true");
        String[] code = new String[1];
        ConfirmPhoneForChangePasswordActivity confirm = open(code);
        ((EditText) confirm.findViewById(R.id.activity_confirm_phone_for_change_password_code)).setText(code[0]);
        click(confirm.findViewById(R.id.activity_confirm_phone_for_change_password_btn));
        TestUtils.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the confirmation started, so it carries whatever that screen
        // passed. Opened this way the reset is accepted, unlike the direct open in
        // ChangePasswordActivityTest.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.activity_change_password_pwd)).setText("654321");
        ((EditText) change.findViewById(R.id.activity_change_password_pwd2)).setText("654321");
        click(change.findViewById(R.id.activity_change_password_btn));

        // Both screens must close once the reset succeeds, so the user does not land back on the
        // confirmation.
        TestUtils.waitFor(() -> change.isFinishing() && confirm.isFinishing());
        waitForToast("密码重置成功");
        // The stub record shows the new password in place of the seeded one.
        assertEquals("654321", user.get("_trade_password").getAsString());
    }

    @Test
    public void aWrongCodeDoesNotGoOn() {
        account(PHONE);
        String[] code = new String[1];
        ConfirmPhoneForChangePasswordActivity confirm = open(code);
        ((EditText) confirm.findViewById(R.id.activity_confirm_phone_for_change_password_code)).setText("000000".equals(code[0]) ? "111111" : "000000");
        click(confirm.findViewById(R.id.activity_confirm_phone_for_change_password_btn));
        waitForToast("验证码错误");
        // A refused code starts no next screen.
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }
}
