/*
 * Drives the login fragment (CommonActivity with FlagType 4) against a StubServer started for each
 * test instance. The server's outbox holds the SMS codes it sent, and its users map holds account
 * records that tests edit to steer routing. Phone sign-in and three third-party sign-ins are
 * checked for where they lead: the profile page (FlagType 5) for new users, phone binding for
 * known users without a phone, and MainActivity otherwise. The click helper idles the main looper
 * after each click so posted work has run before the asserts.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import static info.lanreno.stepcounter.TestUtils.nextStarted;
import static info.lanreno.stepcounter.TestUtils.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.business.personalcenter.ProfileFixture;
import info.lanreno.stepcounter.business.personalcenter.activity.BindPhoneActivity;
import info.lanreno.stepcounter.business.step.activity.MainActivity;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.UserInfoModel;


import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh server and a
     * fresh activity.
     */
    private final StubServer server = StubServer.start();
    private final CommonActivity activity = Robolectric.buildActivity(CommonActivity.class,
            new Intent().putExtra("FlagType", 4)).setup().get();

    @Test
    public void phoneLoginSendsTheCodeSignsInAndRoutesNewUsersToTheProfile() {
        String phone = "13900000401";
        // Input checks come before any request: an empty phone and a seven-digit one are each
        // refused with a toast.
        click(R.id.login_fragment_phone_code_btn);
        assertEquals("手机号不能为空", TestUtils.toast());
        type(R.id.login_fragment_phone, "1390000");
        click(R.id.login_fragment_phone_code_btn);
        assertEquals("手机号格式不正确", TestUtils.toast());

        type(R.id.login_fragment_phone, phone);
        click(R.id.login_fragment_phone_code_btn);
        // The code request is asynchronous; the wait ends once the server has recorded a code for
        // this phone.
        waitFor(() -> server.outbox.containsKey(phone));
        String code = server.outbox.get(phone);
        // Chooses a code that cannot match the one sent.
        type(R.id.login_fragment_code, code.equals("000000") ? "000001" : "000000");
        click(R.id.login_fragment_btn);
        waitFor(() -> "验证码错误".equals(TestUtils.toast()));

        type(R.id.login_fragment_code, code);
        click(R.id.login_fragment_btn);
        // A new account goes to the profile page with the returned UserInfoModel as an extra, its
        // new_user still "true".
        Intent next = nextStarted(activity);
        assertEquals(5, next.getIntExtra("FlagType", 0));
        UserInfoModel user = (UserInfoModel) next.getSerializableExtra(PerfectUserInfoFragment.USERINFO);
        assertEquals(phone, user.getPhone());
        assertEquals("true", user.getNew_user());

        // Marking the same server record as not new makes the next sign-in go to MainActivity. The
        // stored user keeps the uid but holds a different token from this second sign-in.
        server.users.get(user.getUid()).addProperty("new_user", "false");
        click(R.id.login_fragment_btn);
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(user.getUid(), UserComponents.getUserInfo().getUid());
        assertNotEquals(user.getToken(), UserComponents.getUserInfo().getToken());
    }

    @Test
    public void aCodeRequestLostToTheNetworkLetsTheUserAskAgain() {
        type(R.id.login_fragment_phone, "13900000403");
        ProfileFixture.smsOffline(activity.findViewById(R.id.login_fragment_phone_code_btn));
        assertTrue(activity.findViewById(R.id.login_fragment_phone_code_btn).isEnabled());
    }

    @Test
    public void thirdPartyLoginGoesThroughThePlatformAppAndTheServer() {
        // Before any platform app is installed, the QQ and weixin buttons only show a toast.
        click(R.id.login_fragment_third_login_qq);
        assertEquals("QQ未安装", TestUtils.toast());
        click(R.id.login_fragment_third_login_weixin);
        assertEquals("微信未安装", TestUtils.toast());
        for (String app : new String[]{"com.tencent.mobileqq", "com.tencent.mm", "com.sina.weibo"}) {
            install(app);
        }

        // A first QQ sign-in creates a new user with the platform nickname and an empty phone, so
        // it goes to the profile page.
        Intent next = platformLogin(R.id.login_fragment_third_login_qq, new Intent().putExtra("uid", "qq-401")
                .putExtra("screen_name", "小青").putExtra("profile_image_url", "http://127.0.0.1/qq.png"));
        assertEquals(5, next.getIntExtra("FlagType", 0));
        UserInfoModel user = (UserInfoModel) next.getSerializableExtra(PerfectUserInfoFragment.USERINFO);
        assertEquals("小青", user.getNickname());
        assertEquals("", user.getPhone());

        JsonObject known = server.users.get(user.getUid());
        known.addProperty("new_user", "false");
        // The same QQ uid, now marked not new but still without a phone, is sent to
        // BindPhoneActivity with PageTo 100001.
        next = platformLogin(R.id.login_fragment_third_login_qq, new Intent().putExtra("uid", "qq-401")
                .putExtra("screen_name", "小青").putExtra("profile_image_url", ""));
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100001, next.getIntExtra("PageTo", 0));

        // Weixin identifies the user by openid and unionid. A new weixin user also lands on the
        // profile page.
        next = platformLogin(R.id.login_fragment_third_login_weixin, new Intent().putExtra("openid", "wx-401")
                .putExtra("unionid", "u-401").putExtra("access_token", "a").putExtra("refresh_token", "r")
                .putExtra("screen_name", "微微").putExtra("profile_image_url", ""));
        assertEquals(5, next.getIntExtra("FlagType", 0));

        // A server user that has a phone, is linked to the weibo uid through _weibo and is not new
        // goes to MainActivity. The app stores it with that phone.
        JsonObject withPhone = server.newUser("13900000402");
        withPhone.addProperty("_weibo", "wb-401");
        withPhone.addProperty("new_user", "false");
        next = platformLogin(R.id.login_fragment_third_login_weibo, new Intent().putExtra("uid", "wb-401")
                .putExtra("screen_name", "博博").putExtra("profile_image_url", ""));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000402", UserComponents.getUserInfo().getPhone());
    }

    /** The platform app grants the sign-in, then answers the profile request with these extras. */
    private Intent platformLogin(int button, Intent profile) {
        // The first started activity is the platform's login screen, answered with an access
        // token. The second is the profile request, answered with the given extras. nextStarted
        // then returns whatever the fragment starts after the server replies.
        click(button);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("access_token", "granted"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, profile);
        return nextStarted(activity);
    }

    /**
     * Registers the package and a resolver entry so that the login action, aimed at that package,
     * resolves to an activity inside it.
     */
    private void install(String app) {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        packages.installPackage(info);
        ResolveInfo login = new ResolveInfo();
        login.activityInfo = new ActivityInfo();
        login.activityInfo.packageName = app;
        login.activityInfo.name = app + ".LoginActivity";
        packages.addResolveInfoForIntent(new Intent("com.umeng.socialize.action.LOGIN").setPackage(app), login);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper runs callbacks posted by the click before the caller asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

}
