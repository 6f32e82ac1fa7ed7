/*
 * Tests the trade-password setup screen. setPassword() builds the screen from a given intent and
 * checks that it shows the account's phone. It then fills a real SMS code and matching six-digit
 * passwords, submits, waits for the screen to finish and returns the intent it started, or null
 * when there is none. PageTo picks the next screen: 120002 the wallet, 120001 buying, 120003 the
 * sale page with the deal passed on, and no PageTo nothing. account() is called again before each
 * run, so each setPassword() starts from an account without a password.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.account;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.click;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.sms;
import static info.lanreno.stepcounter.TestUtils.toast;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import info.lanreno.stepcounter.business.transaction.activity.SaleAssetsActivity;
import info.lanreno.stepcounter.business.transaction.activity.WantBuyActivity;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.TransactionsBaseModel;

@RunWith(RobolectricTestRunner.class)
public class SetDealPasswordActivityTest {

    private static final String PHONE = "13900050024";

    /**
     * Set by setPassword() and by the checks test, and read by fill().
     */
    private SetDealPasswordActivity activity;

    /**
     * Sets all three fields every time, so values left over from a previous case never carry over.
     */
    private void fill(String code, String password, String again) {
        ((EditText) activity.findViewById(R.id.activity_set_deal_password_code)).setText(code);
        ((EditText) activity.findViewById(R.id.activity_set_deal_password_pwd)).setText(password);
        ((EditText) activity.findViewById(R.id.activity_set_deal_password_pwd_again)).setText(again);
    }

    /** Sets the password on the screen opened with this PageTo; returns the page it opens next. */
    private Intent setPassword(Intent intent) {
        activity = Robolectric.buildActivity(SetDealPasswordActivity.class, intent).setup().get();
        assertEquals(PHONE, ((EditText) activity.findViewById(R.id.activity_set_deal_password_phone)).getText().toString());
        // The code comes from sms(), which clicks the get-code button for the account's phone.
        fill(sms(activity.findViewById(R.id.activity_set_deal_password_getcode), PHONE), "123456", "123456");
        click(activity.findViewById(R.id.activity_set_deal_password_btn));
        // Submission is asynchronous, and finishing marks the end of it.
        TestUtils.waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void thePasswordIsSetAndTheWalletOpens() {
        JsonObject user = account(PHONE);
        Intent next = setPassword(new Intent().putExtra("PageTo", 120002));
        assertEquals(WalletActivity.class.getName(), next.getComponent().getClassName());
        // Both the saved user model and the stub's record show the password as set.
        assertEquals("true", UserComponents.getUserInfo().getHas_trade_password());
        assertEquals("123456", user.get("_trade_password").getAsString());
    }

    @Test
    public void pageToChoosesTheNextPage() {
        account(PHONE);
        assertEquals(WantBuyActivity.class.getName(), setPassword(new Intent().putExtra("PageTo", 120001)).getComponent().getClassName());
        account(PHONE);
        TransactionsBaseModel deal = new TransactionsBaseModel();
        Intent next = setPassword(new Intent().putExtra("PageTo", 120003).putExtra("TransactionsBaseModel", deal));
        assertEquals(SaleAssetsActivity.class.getName(), next.getComponent().getClassName());
        // The deal object passed in comes out on the sale page's intent with its type intact.
        assertEquals(TransactionsBaseModel.class, next.getSerializableExtra("TransactionsBaseModel").getClass());
        account(PHONE);
        // Without a PageTo the screen finishes without starting anything.
        assertNull(setPassword(new Intent()));
    }

    @Test
    public void sixDigitsMoveOnAndChecksAndAWrongCodeSetNothing() {
        JsonObject user = account(PHONE);
        activity = Robolectric.buildActivity(SetDealPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.activity_set_deal_password_pwd)).setText("123456");
        // Typing six digits into the password field moves focus to the repeat field.
        assertTrue(activity.findViewById(R.id.activity_set_deal_password_pwd_again).isFocused());
        String[][] cases = {{"", "123456", "密码不能为空"}, {"123456", "", "重复密码不能为空"}, {"123456", "654321", "两次输入密码不一致"}};
        for (String[] c : cases) {
            // The code "1" only has to be non-empty, so the password checks are what refuse each
            // row.
            fill("1", c[0], c[1]);
            click(activity.findViewById(R.id.activity_set_deal_password_btn));
            assertEquals(c[2], toast());
        }
        String code = sms(activity.findViewById(R.id.activity_set_deal_password_getcode), PHONE);
        // A code chosen to differ from the one sent, as in the confirmation test.
        fill("000000".equals(code) ? "111111" : "000000", "123456", "123456");
        click(activity.findViewById(R.id.activity_set_deal_password_btn));
        waitForToast("验证码错误");
        // The refused code leaves the stub's has_trade_password flag at "false".
        assertEquals("false", user.get("has_trade_password").getAsString());
    }
}
