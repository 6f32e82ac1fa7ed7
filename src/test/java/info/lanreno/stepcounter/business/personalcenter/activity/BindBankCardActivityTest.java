/*
 * Checks the bank card binding screen against the test server. With the right SMS code the card is
 * bound, the stored user gets the bank name and holder name, and the screen finishes and opens
 * WithdrawalsActivity. With a wrong code a toast shows and nothing is bound. Each test first
 * resets the account with ProfileFixture.account; open then fills the form and fetches the real
 * code from the server's outbox.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.account;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.click;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.sms;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import info.lanreno.stepcounter.components.UserComponents;

@RunWith(RobolectricTestRunner.class)
public class BindBankCardActivityTest {

    /**
     * The same phone serves as the account and as the card's phone, so the code is sent to it.
     */
    private static final String PHONE = "13900050021";

    private BindBankCardActivity activity;

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    private String open(String card) {
        Intent intent = new Intent().putExtra("PageTo", 140005);
        activity = Robolectric.buildActivity(BindBankCardActivity.class, intent).setup().get();
        // Waits for the bank list to load, so the bank name shown for the typed card number can be
        // checked.
        TestUtils.waitFor(() -> activity.mBankList != null);
        field(R.id.activity_bind_bank_card_cardid).setText(card);
        field(R.id.activity_bind_bank_card_name).setText("张三");
        field(R.id.activity_bind_bank_card_num_id).setText("110101199001011234");
        field(R.id.activity_bind_bank_card_phone).setText(PHONE);
        // sms clears this phone's outbox entry first, so an older code is never returned.
        return sms(activity.findViewById(R.id.activity_bind_bank_card_getcode), PHONE);
    }

    @Test
    public void theCardIsBoundAndTheWithdrawalOpens() {
        JsonObject user = account(PHONE);
        String code = open("6222021234567890");
        field(R.id.activity_bind_bank_card_code).setText(code);
        // The bank name is derived from the typed card number: the two tests' numbers give two
        // different names.
        assertEquals("中国工商银行", field(R.id.activity_bind_bank_name).getText().toString());

        click(activity.findViewById(R.id.activity_bind_bank_card_btn));

        // waitFor keeps running the main looper until the server's reply has led the activity to
        // finish.
        TestUtils.waitFor(activity::isFinishing);
        assertEquals(WithdrawalsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("中国工商银行", UserComponents.getUserInfo().getBankname());
        assertEquals("张三", UserComponents.getUserInfo().getBankcard_name());
        // user is the server's own record, so this reads what the server stored.
        assertEquals("6222021234567890", user.get("bankcard_number").getAsString());
    }

    @Test
    public void aWrongCodeBindsNothing() {
        JsonObject user = account(PHONE);
        String code = open("6228481234567890");
        assertEquals("中国农业银行", field(R.id.activity_bind_bank_name).getText().toString());
        // Picks a code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        field(R.id.activity_bind_bank_card_code).setText("000000".equals(code) ? "111111" : "000000");

        click(activity.findViewById(R.id.activity_bind_bank_card_btn));

        waitForToast("验证码错误");
        assertFalse(activity.isFinishing());
        // account() removed bankcard_number, so null means the wrong code bound nothing.
        assertTrue(user.get("bankcard_number") == null);
    }
}
