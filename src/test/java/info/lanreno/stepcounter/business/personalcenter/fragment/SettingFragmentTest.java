/*
 * Opens CommonActivity with FlagType 6, which hosts SettingFragment, and checks the profile form.
 * It covers fields filled from the stored account, validation before saving, avatar picking and
 * upload, the phone-change and area pickers, and logout. account() seeds the stub server's user,
 * and after a save the tests read it back to see that both the local user and the server record
 * changed. Result intents reach the fragment either through the shadow activity's receiveResult or
 * straight through onActivityResult with request code 1001.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.SERVER;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.account;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.click;
import static info.lanreno.stepcounter.TestUtils.toast;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.LocationActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.ModifyPhoneActivity;
import info.lanreno.stepcounter.components.UserComponents;

import java.io.File;
import java.io.FileOutputStream;


@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private static final String PHONE = "13900050015";

    /**
     * Set by open(); field() and fragment() read from it, so they only work after open().
     */
    private CommonActivity activity;

    private CommonActivity open() {
        activity = Robolectric.buildActivity(CommonActivity.class, new Intent().putExtra("FlagType", 6)).setup().get();
        return activity;
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    @Test
    public void theStoredProfileIsShownEditedAndSaved() {
        // account returns the server's JSON for this user, which is read again after the save.
        JsonObject user = account(PHONE, "nickname", "小明同学的十二个字的名字", "gender", "2", "address", "北京市·东城区", "email", "a@b.cn");
        open();
        assertEquals("小明同学的十二个字的名字", field(R.id.setting_fragment_name).getText().toString());
        assertEquals(PHONE, field(R.id.setting_fragment_phone).getText().toString());
        assertEquals("a@b.cn", field(R.id.setting_fragment_email).getText().toString());
        assertEquals("北京市·东城区", field(R.id.setting_fragment_location).getText().toString());
        // Gender "2" checks the woman button.
        assertTrue(((RadioButton) activity.findViewById(R.id.setting_fragment_sex_layout_woman)).isChecked());

        field(R.id.setting_fragment_name).setText("小红");
        click(activity.findViewById(R.id.setting_fragment_sex_layout_man));
        // Name changed to 小红 and gender switched to man before saving.
        click(activity.findViewById(R.id.setting_fragment_btn));

        // The save answers asynchronously; the activity finishing marks it as done.
        TestUtils.waitFor(activity::isFinishing);
        waitForToast("修改成功");
        assertEquals("小红", UserComponents.getUserInfo().getNickname());
        // Choosing man stores gender "1".
        assertEquals("1", UserComponents.getUserInfo().getGender());
        // The server's own record got the new nickname too.
        assertEquals("小红", user.get("nickname").getAsString());
    }

    @Test
    public void anEmptyNicknameOrAWrongPhoneLengthIsRefused() {
        account(PHONE);
        open();
        // The empty nickname is reported first; once it is filled, the six-digit phone is refused
        // next.
        field(R.id.setting_fragment_name).setText("");
        click(activity.findViewById(R.id.setting_fragment_btn));
        assertEquals("昵称不能为空", toast());
        field(R.id.setting_fragment_name).setText("小明");
        field(R.id.setting_fragment_phone).setText("139000");
        click(activity.findViewById(R.id.setting_fragment_btn));
        assertEquals("手机号格式不正确", toast());
        // Neither refusal closes the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPickedAvatarIsUploadedAndSaved() throws Exception {
        // The avatar starts empty, so any avatar after the save comes from the upload.
        account(PHONE, "avatar", "");
        open();
        // Storage permission is granted before tapping the avatar; the upload-failure test below
        // calls onActivityResult directly and does not grant it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(activity.getCacheDir(), "picked.png");
        // A real 40x30 PNG in the cache directory, so the picked file Uri can be decoded.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(activity.findViewById(R.id.personal_center_fragment_avatar));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Hands the file back as the result of the pick intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        SettingFragment fragment = (SettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.common_activity_container);
        // mAvatar stays null when the upload fails (see the next test), so polling until it is set
        // waits for a successful upload before saving.
        TestUtils.waitFor(() -> fragment.mAvatar != null);
        click(activity.findViewById(R.id.setting_fragment_btn));

        TestUtils.waitFor(activity::isFinishing);
        // The saved user carries the URL the upload returned.
        assertEquals(fragment.mAvatarUrl, UserComponents.getUserInfo().getAvatar());
    }

    @Test
    public void anUploadAnsweredWithoutAResultShowsTheFailure() throws Exception {
        account(PHONE, "avatar", "");
        open();
        File picture = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Marks the upload route as down for this test only; the finally block clears it so later
        // tests reach the server again.
        SERVER.down.add("/v1/posts/upload");
        try {
            // Calls onActivityResult directly with request code 1001, bypassing the pick intent.
            fragment().onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            waitForToast("上传头像失败,请重试");
        } finally {
            SERVER.down.clear();
        }
        assertNull(fragment().mAvatar);
    }

    @Test
    public void aPickedImageThatTheGalleryCannotResolveIsLeftOut() {
        account(PHONE, "avatar", "");
        open();
        // A content Uri that the media store here cannot resolve leaves the avatar unset.
        fragment().onActivityResult(1001, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        assertNull(fragment().mAvatar);
    }

    private SettingFragment fragment() {
        return (SettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.common_activity_container);
    }

    @Test
    public void thePhoneChangeAndTheAreaPickerFillTheForm() {
        account(PHONE);
        open();
        // ModifyPhoneActivity answers with the new number under its PHONE extra, and
        // LocationActivity with the area under "location"; each result fills its field.
        click(activity.findViewById(R.id.setting_fragment_phone_code_btn));
        Intent phone = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyPhoneActivity.class.getName(), phone.getComponent().getClassName());
        shadowOf(activity).receiveResult(phone, Activity.RESULT_OK, new Intent().putExtra(ModifyPhoneActivity.PHONE, "13900050115"));
        assertEquals("13900050115", field(R.id.setting_fragment_phone).getText().toString());

        click(activity.findViewById(R.id.setting_fragment_location));
        Intent area = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), area.getComponent().getClassName());
        shadowOf(activity).receiveResult(area, Activity.RESULT_OK, new Intent().putExtra("location", "江苏省·南京市"));
        assertEquals("江苏省·南京市", field(R.id.setting_fragment_location).getText().toString());
    }

    @Test
    public void logoutReturnsToLogin() {
        account(PHONE);
        open();
        // Logout signs the user out, starts CommonActivity with FlagType 4 and finishes the
        // settings screen.
        click(activity.findViewById(R.id.setting_fragment_logout));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("FlagType", 0));
        assertFalse(UserComponents.isLogin());
        assertTrue(activity.isFinishing());
    }
}
