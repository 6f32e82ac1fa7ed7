package info.lanreno.stepcounter.business.personalcenter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import info.lanreno.stepcounter.TestUtils;

import stubserver.StubServer;

/** The account screens' test set-up: a signed-in account in a known state, SMS codes, toasts. */
public class ProfileFixture {

    public static final StubServer SERVER = StubServer.start();

    /** Signs in the user of this phone, with no money, card, trade password or logs, then the given name/value pairs. */
    public static JsonObject account(String phone, Object... fields) {
        TestUtils.signIn(phone);
        JsonObject user = SERVER.findUser("phone", phone);
        synchronized (SERVER) {
            for (String field : new String[]{"_trade_password", "_verified_phone", "_money_log", "_carbon_log",
                    "bankname", "bankcard_name", "bankcard_number"}) {
                user.remove(field);
            }
            user.addProperty("money", "0");
            user.addProperty("has_trade_password", "false");
            for (int i = 0; i < fields.length; i += 2) {
                Object value = fields[i + 1];
                if (value instanceof JsonElement) {
                    user.add((String) fields[i], (JsonElement) value);
                } else if (value instanceof Number) {
                    user.addProperty((String) fields[i], (Number) value);
                } else {
                    user.addProperty((String) fields[i], (String) value);
                }
            }
        }
        TestUtils.signIn(phone);
        return user;
    }

    /** Taps the screen's "get code" button and returns the code the server sent to the phone. */
    public static String sms(View button, String phone) {
        SERVER.outbox.remove(phone);
        click(button);
        TestUtils.waitFor(() -> SERVER.outbox.containsKey(phone));
        return SERVER.outbox.get(phone);
    }

    /** Taps the "get code" button while the SMS path fails as a broken network does, and waits for the error toast. */
    public static void smsOffline(View button) {
        SERVER.down.add("/v3/sms/code");
        try {
            click(button);
            waitForToast("获取验证码错误请重试");
        } finally {
            SERVER.down.clear();
        }
    }

    /** A tap, then the main looper idles (ButterKnife ignores a second tap until it does). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForToast(String text) {
        TestUtils.waitFor(() -> text.equals(TestUtils.toast()));
    }
}
