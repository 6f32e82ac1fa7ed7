package info.lanreno.stepcounter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.utils.SharedPreUtil;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Signs a user in on the stub server from this device and stores it in the app, as a finished
 * phone login does; and waits for work on RxJava's io threads and the stub server: runs the paused main looper until the
 * condition holds, or fails after ten seconds.
 */
public class TestUtils {

    public static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static UserInfoModel signIn(String phone) {
        StubServer server = StubServer.start();
        JsonObject user = server.findUser("phone", phone);
        if (user == null) {
            user = server.newUser(phone);
            user.addProperty("nickname", "用户" + phone.substring(7));
            user.addProperty("gender", "1");
        }
        user.addProperty("new_user", "false");
        String token = server.signIn(user, SharedPreUtil.getNetToken());
        UserInfoModel model = new Gson().fromJson(server.view(user), UserInfoModel.class);
        model.setToken(token);
        model.setLogin_token(token);
        return UserComponents.saveUser(model);
    }

    /** The text of the latest toast (the app's toasts carry their own text view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** Waits for the next screen that the activity starts, and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps a view as a user does, and runs what the tap posts to the main looper. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
