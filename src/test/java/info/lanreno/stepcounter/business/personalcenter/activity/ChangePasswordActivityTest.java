/*
 * Opens the trade-password change screen directly, without passing the SMS confirmation first. It
 * checks that each invalid entry, and even a valid matching pair, is refused with its own message,
 * and that the stub account's stored password stays as seeded.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.account;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.click;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.R;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Test
    public void checksAndNoResetWithoutTheSmsCheck() {
        JsonObject user = account("13900050026", "_trade_password", "111111", "has_trade_password", "true");
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The rows cover an empty password, an empty repeat, a mismatch, and finally a matching
        // pair that is still refused because no SMS check came first.
        String[][] cases = {{"", "654321", "密码不能为空"}, {"654321", "", "请重复交易密码"}, {"654321", "123456", "两次密码不一致"},
                {"654321", "654321", "请先验证手机号"}};
        for (String[] c : cases) {
            ((EditText) activity.findViewById(R.id.activity_change_password_pwd)).setText(c[0]);
            ((EditText) activity.findViewById(R.id.activity_change_password_pwd2)).setText(c[1]);
            click(activity.findViewById(R.id.activity_change_password_btn));
            // Waits for each expected message rather than reading the latest toast once.
            waitForToast(c[2]);
        }
        assertFalse(activity.isFinishing());
        // The seeded password survives all four attempts, so no request changed it.
        assertEquals("111111", user.get("_trade_password").getAsString());
    }
}
