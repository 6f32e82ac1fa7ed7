/*
 * Covers the buy-order form: the router's gate in front of it, the live unit price and total, the
 * form's checks in order, the code sent by the stub server, the protocol link and the price note
 * dialog. Before each test, setUp stores a market price of 2.5 and a subsidy of 0.3 in shared
 * preferences. The form and the note read these values, as the texts 2.50 and 0.30 checked below
 * show. Screens are reached through PageRouter.goWantBuy from an empty host, and each step's
 * answer is read from the latest toast or the next started screen.
 */
package info.lanreno.stepcounter.business.transaction.activity;

import static info.lanreno.stepcounter.business.transaction.Market.host;
import static info.lanreno.stepcounter.business.transaction.Market.server;
import static info.lanreno.stepcounter.TestUtils.tap;
import static info.lanreno.stepcounter.TestUtils.toast;
import static info.lanreno.stepcounter.business.transaction.Market.trader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import info.lanreno.common.utils.SharedPrefsUtils;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.BindPhoneActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.ConfirmDealPasswordActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.SetDealPasswordActivity;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WantBuyActivityTest {

    /**
     * The form built by open(); text(), type() and click() all act on it.
     */
    WantBuyActivity activity;

    @Before
    public void setUp() {
        SharedPrefsUtils.setFloatPreference(RuntimeEnvironment.getApplication(), "MarketPrice", 2.5f);
        SharedPrefsUtils.setFloatPreference(RuntimeEnvironment.getApplication(), "Subsidy", 0.3f);
    }

    /**
     * Launches through the router as the app does; when the user has a phone and a trade password,
     * the router starts the form directly, and its intent builds the screen.
     */
    private WantBuyActivity open() {
        Activity host = host(null);
        PageRouter.getPageRouter().goWantBuy(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WantBuyActivity.class.getName(), intent.getComponent().getClassName());
        return activity = Robolectric.buildActivity(WantBuyActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets a field's text directly, and the form reacts as it does to typing: the total updates at
     * once.
     */
    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        tap(activity.findViewById(id));
    }

    @Test
    public void aBuyerPlacesAnOrderCoveredByTheBalanceAndConfirmsWithThePassword() {
        UserInfoModel buyer = trader("13600060061", "100", 0);
        open();
        type(R.id.activity_want_buy_count, "4");
        // The unit price is the stored market price of 2.5, and 4 × 2.50 = 10.00.
        assertEquals("2.50", text(R.id.activity_want_buy_single_price));
        assertEquals("10.00", text(R.id.activity_want_buy_price));

        // Removed first, so the wait below proves a fresh code was sent.
        server().outbox.remove(buyer.getPhone());
        click(R.id.activity_want_buy_phone_getcode);
        TestUtils.waitFor(() -> server().outbox.containsKey(buyer.getPhone()));
        type(R.id.activity_want_buy_code, server().outbox.get(buyer.getPhone()));
        type(R.id.activity_want_buy_days, "3");
        ((TextView) activity.findViewById(R.id.activity_want_buy_agree)).performClick();
        click(R.id.activity_want_buy_btn);

        // The order is placed on the server before the next screen opens, so wait for it.
        TestUtils.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // With 100 on the balance against a 10.00 total, the next step is confirming with the
        // trade password, and the new order is carried along.
        assertEquals(ConfirmDealPasswordActivity.class.getName(), next.getComponent().getClassName());
        TransactionsBaseModel order = (TransactionsBaseModel) next.getSerializableExtra("TransactionsBaseModel");
        assertEquals(4, order.getCnum());
        // A new order has nothing sold yet, so its rest equals its 4 kg.
        assertEquals(4f, order.getRest(), 0);
        assertEquals(2.5f, order.getUser_price(), 0);
        // Placing the order used up the code the server sent.
        assertFalse(server().outbox.containsKey(buyer.getPhone()));
    }

    @Test
    public void theTotalFollowsTheCountInACommaLocaleAndALonePointIsNoCount() {
        trader("13600060063", "0", 0);
        Locale locale = Locale.getDefault();
        // German formatting uses a decimal comma, so the total reads 10,00, while the unit price
        // still shows 2.50.
        Locale.setDefault(Locale.GERMANY);
        try {
            open();
            // A lone point must count as no count, without breaking the total, before a real count
            // is typed.
            type(R.id.activity_want_buy_count, ".");
            type(R.id.activity_want_buy_count, "4");
            assertEquals("2.50", text(R.id.activity_want_buy_single_price));
            assertEquals("10,00", text(R.id.activity_want_buy_price));
        } finally {
            // Restores the default locale even on failure, since the default is global to the JVM.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void goWantBuyAsksForAPhoneThenForATradePassword() {
        // The user has an empty phone, so the router first asks for a phone to be bound and
        // carries WantBuyActivity.PageId to return to.
        UserComponents.saveUser(new Gson().fromJson("{uid:'1',token:'t',phone:''}", UserInfoModel.class));
        Activity host = host(null);
        PageRouter.getPageRouter().goWantBuy(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WantBuyActivity.PageId, next.getIntExtra("PageTo", 0));

        // This user has a phone but not the trade password that trader() sets, so the router asks
        // for one to be set.
        TestUtils.signIn("13600060062");
        PageRouter.getPageRouter().goWantBuy(host);
        next = shadowOf(host).getNextStartedActivity();
        assertEquals(SetDealPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WantBuyActivity.PageId, next.getIntExtra("PageTo", 0));
    }

    /**
     * Presses a button and waits for its toast.
     */
    private void check(int button, String answer) {
        click(button);
        TestUtils.waitFor(() -> answer.equals(toast()));
    }

    @Test
    public void theFormIsCheckedInOrderAndTheServerRefusesAWrongCode() {
        trader("13600060061", "0", 0);
        open();
        // With the agreement not ticked, the buy button does nothing; idling the main looper gives
        // any toast the chance to show before asserting that none came.
        click(R.id.activity_want_buy_btn);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toast());
        // The get-code button checks the phone field: first an empty one, then a seven-digit
        // number that fails the format check.
        type(R.id.activity_want_buy_phone, "");
        check(R.id.activity_want_buy_phone_getcode, "手机号不能为空");
        type(R.id.activity_want_buy_phone, "1360006");
        check(R.id.activity_want_buy_phone_getcode, "手机号格式不正确");

        ((TextView) activity.findViewById(R.id.activity_want_buy_agree)).performClick();
        // Once the agreement is ticked, the button checks count, code and days in that order; only
        // then does the server refuse code 000000, so no screen starts.
        check(R.id.activity_want_buy_btn, "数量不能为空");
        type(R.id.activity_want_buy_count, "4");
        check(R.id.activity_want_buy_btn, "验证码不能为空");
        type(R.id.activity_want_buy_code, "000000");
        check(R.id.activity_want_buy_btn, "期限不能为空");
        type(R.id.activity_want_buy_days, "3");
        check(R.id.activity_want_buy_btn, "验证码错误");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theProtocolLinkAndThePriceNote() {
        trader("13600060061", "0", 0);
        open();
        TextView protocol = (TextView) activity.findViewById(R.id.activity_want_buy_protocol);
        // The protocol text carries clickable spans; the first one opens the common web screen
        // with FlagType 3 and the protocol address.
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);
        links[0].onClick(protocol);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("FlagType", 0));
        assertEquals("https://app.greenwalk.example/protocol", next.getStringExtra("URL"));

        click(R.id.activity_want_buy_single_price_tip);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The note shows the stored market price and subsidy, each with two decimals.
        assertEquals("2.50元/千克", ((TextView) dialog.findViewById(R.id.price_explain_price1)).getText().toString());
        assertEquals("0.30元/千克", ((TextView) dialog.findViewById(R.id.price_explain_price2)).getText().toString());
        dialog.findViewById(R.id.ok_dialog_ok).performClick();
        // OK closes the note.
        assertFalse(dialog.isShowing());
    }
}
