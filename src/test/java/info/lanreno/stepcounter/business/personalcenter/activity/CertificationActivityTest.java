/*
 * Tests the real-name certification screen. open() goes through PageRouter.goBindRealName from a
 * bare host activity and builds the screen from the intent it started, so the router's extras are
 * exercised. submit() fills name, ID number and phone, fetches a real code with sms(), and
 * submits. account() seeds a stub user whose JsonObject is read back to check what was stored.
 * Where the screen goes next depends on the PageTo value and on whether the account already has a
 * trade password.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.account;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.click;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.sms;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.smsOffline;
import static info.lanreno.stepcounter.TestUtils.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.business.transaction.activity.WantBuyActivity;

@RunWith(RobolectricTestRunner.class)
public class CertificationActivityTest {

    /**
     * All four tests use this phone, and each one seeds the account again through account() before
     * opening the screen.
     */
    private static final String PHONE = "13900050023";

    private CertificationActivity activity;

    /**
     * Returns the screen and also keeps it in the field, where fill() and submit() read it.
     */
    private CertificationActivity open(int pageTo) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageRouter.getPageRouter().goBindRealName(host, pageTo);
        activity = Robolectric.buildActivity(CertificationActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        return activity;
    }

    private void fill(String name, String id, String phone, String code) {
        ((EditText) activity.findViewById(R.id.activity_certification_name)).setText(name);
        ((EditText) activity.findViewById(R.id.activity_certification_card_id)).setText(id);
        ((EditText) activity.findViewById(R.id.activity_certification_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.activity_certification_code)).setText(code);
    }

    private void submit(String phone) {
        fill("张三", "110101199001011234", phone, "");
        // sms() clicks the get-code button for this phone and returns the code sent. The code
        // field is set only afterwards, because fill() left it empty.
        String code = sms(activity.findViewById(R.id.activity_certification_phone_getcode), phone);
        ((EditText) activity.findViewById(R.id.activity_certification_code)).setText(code);
        click(activity.findViewById(R.id.activity_certification_btn));
    }

    @Test
    public void theRealNameIsBoundThenTheTradePasswordIsAskedFor() {
        JsonObject user = account(PHONE);
        open(120002);
        submit(PHONE);

        // Submission finishes asynchronously, so the test waits until a next activity is queued
        // before reading the stored name and the intent.
        TestUtils.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("张三", user.get("_realname").getAsString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetDealPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The PageTo given to the router is passed unchanged to the trade-password screen.
        assertEquals(120002, next.getIntExtra("PageTo", 0));
    }

    @Test
    public void withATradePasswordItClosesOrGoesOnToBuying() {
        // With a trade password already on the account, PageTo 120001 makes the screen finish and
        // open the buying screen instead of asking for a password.
        account(PHONE, "_trade_password", "123456", "has_trade_password", "true");
        open(120001);
        submit(PHONE);
        TestUtils.waitFor(activity::isFinishing);
        assertEquals(WantBuyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedFirstCodeRequestLeavesTheButtonOn() {
        account(PHONE);
        open(0);
        fill("", "", PHONE, "");
        smsOffline(activity.findViewById(R.id.activity_certification_phone_getcode));
        assertTrue(activity.findViewById(R.id.activity_certification_phone_getcode).isEnabled());
    }

    @Test
    public void emptyFieldsAreRefusedInOrder() {
        account(PHONE);
        open(0);
        // Each row leaves exactly one field empty, with every field before it filled. The expected
        // toast therefore shows the order of the checks: name, ID, phone, then code. A "1" only
        // has to be non-empty.
        String[][] cases = {
                {"", "1", "1", "1", "姓名不能为空"},
                {"张三", "", "1", "1", "身份证号不能为空"},
                {"张三", "1", "", "1", "手机号不能为空"},
                {"张三", "1", "1", "", "验证码不能为空"},
        };
        for (String[] c : cases) {
            fill(c[0], c[1], c[2], c[3]);
            click(activity.findViewById(R.id.activity_certification_btn));
            // toast() is read straight after the click, so each refusal must show its message
            // without waiting on the network.
            assertEquals(c[4], toast());
        }
        // None of the four refusals closes the screen.
        assertFalse(activity.isFinishing());
    }
}
