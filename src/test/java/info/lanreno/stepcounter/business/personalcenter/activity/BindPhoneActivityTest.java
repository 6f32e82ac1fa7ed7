package info.lanreno.stepcounter.business.personalcenter.activity;

import static info.lanreno.stepcounter.TestUtils.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.step.activity.MainActivity;
import info.lanreno.stepcounter.components.RsaRequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthService;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @Test
    public void theCodeBindsThePhoneAndALoginGoesOnToTheMainScreen() {
        StubServer server = StubServer.start();
        UserInfoModel user = RetrofitTUtils.getRetrofit().create(IAuthService.class)
                .weiboLogin(RsaRequestComponent.init().put("appid", "wb-601").build(), "博博", "", "android-weibo")
                .toBlocking().first().getResult();
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent().putExtra("PageTo", 100001).putExtra("UserInfoModel", user)).setup().get();
        String phone = "13900000601";
        ((EditText) activity.findViewById(R.id.activity_bind_phone_phone)).setText(phone);
        activity.findViewById(R.id.activity_bind_phone_code_btn).performClick();
        waitFor(() -> server.outbox.containsKey(phone));
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.activity_bind_phone_code)).setText(server.outbox.get(phone));
        activity.findViewById(R.id.activity_bind_phone_btn).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(phone, UserComponents.getUserInfo().getPhone());
        assertEquals(user.getToken(), UserComponents.getUserInfo().getToken());
        assertEquals(phone, StubServer.str(server.users.get(user.getUid()), "phone"));
        assertTrue(activity.isFinishing());
    }
}
