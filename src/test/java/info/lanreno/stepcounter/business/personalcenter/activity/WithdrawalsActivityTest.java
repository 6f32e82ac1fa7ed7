/*
 * Drives the withdrawal form against an account holding 500, trade password 123456 and a bound
 * card. Tests fill the amount, password and SMS code fields, click submit, then check the toast,
 * the dialog, or the account record returned by ProfileFixture.account. That record shows the
 * balance and money log after a request. The SMS code comes from sms(), which presses the get-code
 * button and returns the code sent to the phone.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.account;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.click;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.sms;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.smsOffline;
import static info.lanreno.stepcounter.TestUtils.toast;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.components.UserComponents;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalsActivityTest {

    private static final String PHONE = "13900050022";

    private JsonObject user;
    private WithdrawalsActivity activity;

    /**
     * Seeds the account and keeps its JSON record in user, so later asserts can see changes to
     * money and _money_log. Then builds the activity, which reads the bank fields when it is
     * created.
     */
    private void open() {
        user = account(PHONE, "money", "500", "_trade_password", "123456", "has_trade_password", "true",
                "bankname", "中国工商银行", "bankcard_name", "张三", "bankcard_number", "6222021234567890");
        activity = Robolectric.buildActivity(WithdrawalsActivity.class).setup().get();
    }

    /**
     * Overwrites all three inputs on every call, so cases run in a loop never carry values over
     * from each other.
     */
    private void fill(String money, String password, String code) {
        ((EditText) activity.findViewById(R.id.activity_withdrawals_money)).setText(money);
        ((EditText) activity.findViewById(R.id.activity_withdrawals_pwd)).setText(password);
        ((EditText) activity.findViewById(R.id.activity_withdrawals_code)).setText(code);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aWithdrawalTakesTheMoneyAndShowsTheOkDialog() {
        open();
        assertEquals("中国工商银行", text(R.id.activity_withdrawals_bank));
        assertEquals("张三", text(R.id.activity_withdrawals_name));
        // Only the last four digits of 6222021234567890 are shown.
        assertEquals("尾号 7890", text(R.id.activity_withdrawals_card));
        assertEquals(PHONE, text(R.id.activity_withdrawals_phone));
        String code = sms(activity.findViewById(R.id.activity_withdrawals_getcode), PHONE);

        fill("100", "123456", code);
        click(activity.findViewById(R.id.activity_withdrawals_btn));

        // A successful withdrawal shows an AlertDialog, and once it appears the request has
        // finished, so the balance checks that follow are settled. 500 minus 100 gives "400.00" in
        // both the stored user and the account record. The log's first entry is a type 4 record
        // for 100.
        TestUtils.waitFor(() -> AlertDialog.class.isInstance(ShadowDialog.getLatestDialog()));
        assertEquals("400.00", UserComponents.getUserInfo().getMoney());
        assertEquals("400.00", user.get("money").getAsString());
        JsonObject logged = user.getAsJsonArray("_money_log").get(0).getAsJsonObject();
        assertEquals(4, logged.get("type").getAsInt());
        assertEquals(100, logged.get("change_money").getAsInt());
        // Pressing ok on the dialog finishes the activity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog_ok));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedFirstCodeRequestLeavesTheButtonOn() {
        open();
        // When the first code request fails, the button stays enabled so the user can ask again.
        smsOffline(activity.findViewById(R.id.activity_withdrawals_getcode));
        assertTrue(activity.findViewById(R.id.activity_withdrawals_getcode).isEnabled());
    }

    @Test
    public void theFormIsCheckedBeforeSending() {
        open();
        // Each row holds an amount, a password, a code and the expected toast. 9 is below the
        // lower bound 10, 1001 is above 1000, and 100 passes both, so the later rows reach the
        // password and code checks.
        String[][] cases = {
                {"", "123456", "1", "提现金额不能为空"},
                {"9", "123456", "1", "提现金额必须大于10"},
                {"1001", "123456", "1", "提现金额必须小于1000"},
                {"100", "", "1", "交易密码不能为空"},
                {"100", "123456", "", "验证码不能为空"},
        };
        for (String[] c : cases) {
            fill(c[0], c[1], c[2]);
            click(activity.findViewById(R.id.activity_withdrawals_btn));
            assertEquals(c[3], toast());
        }
        // The phone field is filled from the account when the screen opens. Its empty check
        // therefore needs a separate case where the other three fields are valid.
        fill("100", "123456", "1");
        ((EditText) activity.findViewById(R.id.activity_withdrawals_phone)).setText("");
        click(activity.findViewById(R.id.activity_withdrawals_btn));
        assertEquals("手机号不能为空", toast());
    }

    @Test
    public void wrongPasswordWrongCodeAndTooLittleMoneyAreRefused() {
        open();
        String code = sms(activity.findViewById(R.id.activity_withdrawals_getcode), PHONE);

        fill("100", "654321", code);
        click(activity.findViewById(R.id.activity_withdrawals_btn));
        waitForToast("交易密码错误");
        // A wrong trade password also clears the password field.
        assertEquals("", text(R.id.activity_withdrawals_pwd));

        // Picks a six-digit code that cannot equal the real one, whatever the real one is.
        fill("100", "123456", "000000".equals(code) ? "111111" : "000000");
        click(activity.findViewById(R.id.activity_withdrawals_btn));
        waitForToast("验证码错误");

        // 600 exceeds the 500 balance. The refusal leaves money at "500" and creates no _money_log
        // at all.
        fill("600", "123456", code);
        click(activity.findViewById(R.id.activity_withdrawals_btn));
        waitForToast("余额不足");
        assertEquals("500", user.get("money").getAsString());
        assertEquals(null, user.get("_money_log"));
    }
}
