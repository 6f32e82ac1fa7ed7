/*
 * Tests the screen that pays an order with the trade password. Market.trader sets up a user with a
 * balance and Market.order creates the order; open() passes that order as an extra; pay() types a
 * password and taps the pay button. A successful payment debits the balance, opens the record list
 * and finishes the screen. Each refusal shows its own message and starts nothing.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import static info.lanreno.stepcounter.business.transaction.Market.PASSWORD;
import static info.lanreno.stepcounter.business.transaction.Market.order;
import static info.lanreno.stepcounter.TestUtils.tap;
import static info.lanreno.stepcounter.TestUtils.toast;
import static info.lanreno.stepcounter.business.transaction.Market.trader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.TransactionsBaseModel;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDealPasswordActivityTest {

    ConfirmDealPasswordActivity activity;

    /**
     * tap() is used on the button rather than the profile fixture's click().
     */
    private void pay(String password) {
        ((EditText) activity.findViewById(R.id.activity_confirm_deal_password_text)).setText(password);
        tap(activity.findViewById(R.id.activity_confirm_deal_password_btn));
    }

    private void open(TransactionsBaseModel order) {
        activity = Robolectric.buildActivity(ConfirmDealPasswordActivity.class,
                new Intent().putExtra("TransactionsBaseModel", order)).setup().get();
    }

    @Test
    public void theOrderIsPaidFromTheBalanceAndTheRecordsOpen() {
        trader("13600060081", "100", 0);
        open(order(4, "2.50", false));
        pay(PASSWORD);
        TestUtils.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransactionRecordActivity.class.getName(), next.getComponent().getClassName());
        // RecordType 0 is the value that TransactionRecordActivityTest shows opening the buy tab.
        assertEquals(0, next.getIntExtra("RecordType", -1));
        // The expected 90.00 is the starting 100 less 4 × 2.50 = 10.00, as read from the saved
        // user after payment.
        assertEquals("90.00", UserComponents.getUserInfo().getMoney());
        assertTrue(activity.isFinishing());
        // The success message is polled for after the checks, since it may appear after the new
        // screen has been queued.
        TestUtils.waitFor(() -> "支付成功".equals(toast()));
    }

    @Test
    public void anEmptyOrWrongPasswordAndAShortBalanceAreRefused() {
        // With a balance of 5 against an order worth 4 × 2.50 = 10, even the correct password must
        // fail on funds.
        trader("13600060082", "5", 0);
        open(order(4, "2.50", false));
        pay("");
        TestUtils.waitFor(() -> "密码不能为空".equals(toast()));
        pay("654321");
        TestUtils.waitFor(() -> "交易密码错误".equals(toast()));
        // A wrong password empties the field, so the next pay() starts from blank input.
        assertEquals("", ((EditText) activity.findViewById(R.id.activity_confirm_deal_password_text)).getText().toString());
        pay(PASSWORD);
        TestUtils.waitFor(() -> "余额不足".equals(toast()));
        // None of the three refusals started another screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The forgot link opens the phone confirmation that leads to a password reset.
        tap(activity.findViewById(R.id.activity_confirm_deal_password_forget));
        assertEquals(ConfirmPhoneForChangePasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
