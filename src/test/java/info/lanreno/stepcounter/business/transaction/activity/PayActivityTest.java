/*
 * Drives the order payment screen under Robolectric. Each test signs in a trader and places a buy
 * order with the Market helpers. It then opens PayActivity with that order as an extra and taps
 * the pay button. The payment request is caught as a started-for-result intent whose charge JSON
 * is checked. Answers are fed back through receiveResult to check the toasts, the move to the
 * records screen and the reloaded balance. The payment intent sits in both the for-result queue
 * and the plain started queue, so the tests take it from both before asserting that nothing else
 * was started.
 */
package info.lanreno.stepcounter.business.transaction.activity;

import static info.lanreno.stepcounter.business.transaction.Market.onServer;
import static info.lanreno.stepcounter.business.transaction.Market.order;
import static info.lanreno.stepcounter.TestUtils.tap;
import static info.lanreno.stepcounter.TestUtils.toast;
import static info.lanreno.stepcounter.business.transaction.Market.trader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.personalcenter.activity.TransactionRecordActivity;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * The screen under test; pay() and the first test replace it, and checked() reads whichever
     * one is current.
     */
    PayActivity activity;

    /**
     * Opens the pay screen for the order and presses pay at once, keeping the default choice,
     * which the second test shows is the wx channel.
     */
    private void pay(TransactionsBaseModel order) {
        activity = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("TransactionsBaseModel", order)).setup().get();
        tap(activity.findViewById(R.id.activity_set_deal_password_btn));
    }

    /**
     * Reads the three payment check boxes in the order weixin, alipay, card.
     */
    private boolean[] checked() {
        int[] ids = {R.id.activity_pay_weixin, R.id.activity_pay_alipay, R.id.activity_pay_card};
        boolean[] checked = new boolean[3];
        for (int i = 0; i < 3; i++) {
            checked[i] = ((CheckBox) activity.findViewById(ids[i])).isChecked();
        }
        return checked;
    }

    @Test
    public void theBillingStandInAnswersUnpaidAndOnlyAFedPaidAnswerOpensTheRecords() {
        UserInfoModel buyer = trader("13600060071", "0", 0);
        TransactionsBaseModel order = order(4, "2.50", false);
        activity = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("TransactionsBaseModel", order)).setup().get();
        assertTrue(checked()[0] && !checked()[1] && !checked()[2]);
        // Card, then alipay twice: each click moves the single tick, and a second click on the
        // ticked box keeps it on, so only alipay is left.
        activity.findViewById(R.id.activity_pay_card).performClick();
        activity.findViewById(R.id.activity_pay_alipay).performClick();
        activity.findViewById(R.id.activity_pay_alipay).performClick();
        assertTrue(!checked()[0] && checked()[1] && !checked()[2]);

        tap(activity.findViewById(R.id.activity_set_deal_password_btn));
        // The payment starts only after a server round trip, so wait for the request to appear.
        TestUtils.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult payment = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, payment.requestCode);
        // Taking the same intent from the plain started queue here means the null check further
        // down concerns later screens only.
        assertEquals(payment.intent, shadowOf(activity).getNextStartedActivity());
        JsonObject charge = new JsonParser().parse(payment.intent.getStringExtra("charge")).getAsJsonObject();
        assertEquals("alipay", charge.get("channel").getAsString());
        assertEquals(order.getOrderno(), charge.get("order_no").getAsString());
        // 4 kg at 2.50 is 10.00, sent as 1000 hundredths.
        assertEquals(1000, charge.get("amount").getAsInt());

        // Run with this intent, the payment screen finishes at once; its own result code and
        // intent are handed back, and the app reads them as a failure.
        Activity standIn = Robolectric.buildActivity(PaymentActivity.class, payment.intent).setup().get();
        assertTrue(standIn.isFinishing());
        shadowOf(activity).receiveResult(payment.intent, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
        TestUtils.waitFor(() -> "支付失败".equals(toast()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The server balance is changed before the success answer, and the saved money then reads
        // 5, which shows the app reloads the user after paying.
        onServer(buyer).addProperty("money", "5");
        shadowOf(activity).receiveResult(payment.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        TestUtils.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent records = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransactionRecordActivity.class.getName(), records.getComponent().getClassName());
        // RecordType 0 here, while a completed sale in the sale tests opens type 1.
        assertEquals(0, records.getIntExtra("RecordType", -1));
        assertEquals("5", UserComponents.getUserInfo().getMoney());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachPaymentAnswerHasItsToastAndAPaidOrderIsRefused() {
        trader("13600060072", "100", 0);
        // Even with 100 on the balance the order is left unpaid, so the screen goes on to a
        // payment channel, and with nothing ticked that channel is wx.
        pay(order(2, "1.00", false));
        TestUtils.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult payment = shadowOf(activity).getNextStartedActivityForResult();
        // Drops the duplicate plain-start entry of the payment intent.
        shadowOf(activity).getNextStartedActivity();
        assertEquals("wx", new JsonParser().parse(payment.intent.getStringExtra("charge")).getAsJsonObject().get("channel").getAsString());
        // Each pay_result value is paired with the toast it must raise; none of these answers
        // closes the screen.
        String[][] answers = {{"cancel", "取消支付"}, {"invalid", "支付插件未安装"}, {"other", "未知支付错误"}};
        for (String[] answer : answers) {
            shadowOf(activity).receiveResult(payment.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", answer[0]));
            TestUtils.waitFor(() -> answer[1].equals(toast()));
        }
        assertFalse(activity.isFinishing());

        // An order already paid from the balance is refused by the server with an already-paid
        // toast, and no payment screen is started.
        pay(order(2, "1.00", true));
        TestUtils.waitFor(() -> "订单已支付".equals(toast()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
