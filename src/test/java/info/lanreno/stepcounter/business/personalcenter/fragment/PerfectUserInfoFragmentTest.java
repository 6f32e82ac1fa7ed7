/*
 * Drives the profile completion page: CommonActivity with FlagType 5, with a signed-in user passed
 * under PerfectUserInfoFragment.USERINFO, against a StubServer started per test. Users come either
 * from signIn, which gets a code and signs in on the server but stores nothing in the app, or from
 * the QQ login service. Tests cover the gender and nickname checks, avatar picking behind the
 * storage permission, the upload and its failures, and where saving leads: MainActivity, phone
 * binding, or back to login when the session was replaced on another device.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import static info.lanreno.stepcounter.TestUtils.nextStarted;
import static info.lanreno.stepcounter.TestUtils.waitFor;
import static info.lanreno.stepcounter.TestUtils.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.BindPhoneActivity;
import info.lanreno.stepcounter.business.step.activity.MainActivity;
import info.lanreno.stepcounter.components.RsaRequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PerfectUserInfoFragmentTest {

    private final StubServer server = StubServer.start();
    /**
     * Lets tests call the server directly to set up users and sessions outside the UI.
     */
    private final IAuthService service = RetrofitTUtils.getRetrofit().create(IAuthService.class);
    private CommonActivity activity;

    @Test
    public void profileIsCheckedTheAvatarUploadedAndTheUserSaved() throws Exception {
        // The address is set only on the server record, yet it is expected on the stored user
        // after saving. So the saved user carries server fields that the form does not set.
        server.newUser("13900000501").addProperty("address", "浙江 杭州");
        open(signIn("13900000501"));
        // Gender is checked before nickname. With neither set, the gender toast shows; after
        // choosing male, the nickname toast shows.
        click(R.id.perfect_user_info_fragment_btn);
        assertEquals("请选择性别", toast());
        click(R.id.perfect_user_info_fragment_sex_layout_man);
        click(R.id.perfect_user_info_fragment_btn);
        assertEquals("昵称不能为空", toast());

        ImageView avatar = (ImageView) activity.findViewById(R.id.perfect_user_info_fragment_avatar);
        // Granting the storage permission up front lets the avatar click go straight to the
        // gallery pick.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.perfect_user_info_fragment_avatar);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1000 by 750 PNG is written to the cache and returned as the pick result. After
            // saving, the uploaded image read back from the avatar URL is 800 by 600, scaled down
            // with the same 4:3 ratio.
            Bitmap.createBitmap(1000, 750, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The wait ends once Glide has put the picked image into the avatar view.
        waitFor(() -> avatar.getDrawable() instanceof GlideDrawable);

        ((EditText) activity.findViewById(R.id.perfect_user_info_fragment_name)).setText("走走");
        click(R.id.perfect_user_info_fragment_btn);
        Intent next = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        UserInfoModel stored = UserComponents.getUserInfo();
        assertEquals("走走", stored.getNickname());
        // Male is stored as gender "1", and saving marks the user as no longer new.
        assertEquals("1", stored.getGender());
        assertEquals("false", stored.getNew_user());
        assertEquals("浙江 杭州", stored.getAddress());
        try (InputStream in = new URL(stored.getAvatar()).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(800, uploaded.getWidth());
            assertEquals(600, uploaded.getHeight());
        }
    }

    @Test
    public void anUploadAnsweredWithAnErrorStatusShowsTheFailure() throws Exception {
        open(signIn("13900000504"));
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The server base URL comes from the stepcounter.server system property. The finally block
        // restores it so later requests in this JVM reach the real paths.
        String host = System.getProperty("stepcounter.server");
        // No such path on the server: it answers 404 with a line of text.
        System.setProperty("stepcounter.server", host + "missing/");
        try {
            // Request code 1001 is the gallery pick result. It is fed to the fragment directly,
            // skipping the pick screen.
            fragment().onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            waitFor(() -> "上传头像失败-null,请重试".equals(toast()));
        } finally {
            System.setProperty("stepcounter.server", host);
        }
    }

    @Test
    public void aPickedImageThatTheGalleryCannotResolveIsLeftOut() {
        open(signIn("13900000505"));
        // A content URI with no media behind it cannot be resolved, so the fragment keeps no
        // avatar.
        fragment().onActivityResult(1001, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        assertNull(fragment().mAvatar);
    }

    private PerfectUserInfoFragment fragment() {
        return (PerfectUserInfoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.common_activity_container);
    }

    @Test
    public void theStoragePermissionAnswerReachesTheProfilePage() {
        open(signIn("13900000503"));
        // Without the permission granted, the avatar click requests it with code 10003.
        click(R.id.perfect_user_info_fragment_avatar);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(10003, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The answers go through the activity rather than the fragment, so this checks that the
        // host passes them on. Granted opens the pick; denied shows a toast.
        activity.onRequestPermissionsResult(10003, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onRequestPermissionsResult(10003, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("选择图片权限被拒绝,无法选择图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWithoutPhoneGoesOnToPhoneBinding() {
        // Signs in through qqLogin with an appid, a nickname and an empty avatar; the resulting
        // user has no phone.
        open(service.qqLogin(RsaRequestComponent.init().put("appid", "qq-501").build(), "青青", "", "android-qq")
                .toBlocking().first().getResult());
        click(R.id.perfect_user_info_fragment_sex_layout_woman);
        ((EditText) activity.findViewById(R.id.perfect_user_info_fragment_name)).setText("青青");
        click(R.id.perfect_user_info_fragment_btn);
        Intent next = nextStarted(activity);
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100001, next.getIntExtra("PageTo", 0));
        // The female choice travels as gender "2" in the extra handed to phone binding.
        assertEquals("2", ((UserInfoModel) next.getSerializableExtra("UserInfoModel")).getGender());
    }

    @Test
    public void aSignInOnAnotherDeviceSignsThisOneOut() {
        String phone = "13900000502";
        UserInfoModel user = TestUtils.signIn(phone);
        // A second sign-in for the same phone with a different key replaces the session held by
        // user.
        service.getVerificationCode(phone).toBlocking().first();
        String other = RsaRequestComponent.init().put("key", "another-device").put("phone", phone)
                .put("code", server.outbox.get(phone)).build();
        assertEquals(0, service.signIn(other).toBlocking().first().getCode());

        open(user);
        click(R.id.perfect_user_info_fragment_sex_layout_man);
        ((EditText) activity.findViewById(R.id.perfect_user_info_fragment_name)).setText("走走");
        // Saving with the replaced session is refused. The toast says the account signed in on
        // another device, the app is logged out, and it returns to login with FlagType 4.
        click(R.id.perfect_user_info_fragment_btn);
        Intent next = nextStarted(activity);
        assertEquals("您的帐号在另一台设备上登录了", toast());
        assertEquals(4, next.getIntExtra("FlagType", 0));
        assertFalse(UserComponents.isLogin());
    }

    /** A new user signed in on the server, not yet stored in the app (as LoginFragment hands it on). */
    private UserInfoModel signIn(String phone) {
        // The code is read from the server's outbox, so the sign-in needs no SMS.
        service.getVerificationCode(phone).toBlocking().first();
        String data = RsaRequestComponent.init().put("phone", phone).put("code", server.outbox.get(phone)).build();
        return service.signIn(data).toBlocking().first().getResult();
    }

    /**
     * Builds and starts a fresh activity showing the profile page for the given user.
     */
    private void open(UserInfoModel user) {
        activity = Robolectric.buildActivity(CommonActivity.class, new Intent().putExtra("FlagType", 5)
                .putExtra(PerfectUserInfoFragment.USERINFO, user)).setup().get();
    }

    /**
     * Idles the main looper after the click so posted callbacks have run before the asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
