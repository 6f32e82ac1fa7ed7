/*
 * Robolectric tests drive the phone-binding screen against a stub server started per test
 * instance. A user is first logged in through the stub's Weibo endpoint. bind() then opens the
 * screen from a given intent, enters a phone, requests a code, reads back the code the stub
 * recorded for that phone, submits it and returns the intent of the screen started next. Tests
 * then check which screen follows for the route taken, what the saved user holds, and what the
 * stub stored.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import static info.lanreno.stepcounter.TestUtils.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.business.personalcenter.ProfileFixture;
import info.lanreno.stepcounter.business.step.activity.MainActivity;
import info.lanreno.stepcounter.business.transaction.Market;
import info.lanreno.stepcounter.business.transaction.activity.SaleAssetsActivity;
import info.lanreno.stepcounter.components.RsaRequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthService;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    /**
     * Each test instance gets its own stub server. Its outbox is keyed by phone and holds the code
     * sent, and its users map is keyed by uid and holds the stored account.
     */
    private final StubServer server = StubServer.start();
    private BindPhoneActivity activity;

    /**
     * Blocks on the first response of the Weibo login call and returns its result model, whose uid
     * and token the tests compare against afterwards.
     */
    private UserInfoModel weiboUser(String appid) {
        return RetrofitTUtils.getRetrofit().create(IAuthService.class)
                .weiboLogin(RsaRequestComponent.init().put("appid", appid).build(), "博博", "", "android-weibo")
                .toBlocking().first().getResult();
    }

    /** Binds the phone on the screen the intent opens and returns the screen it goes on to. */
    private Intent bind(Intent intent, String phone) {
        // Kept in the field so a test can check afterwards that the screen is finishing.
        activity = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.activity_bind_phone_phone)).setText(phone);
        activity.findViewById(R.id.activity_bind_phone_code_btn).performClick();
        // The code is sent asynchronously, so the outbox is polled until an entry for this phone
        // exists; reading it earlier would fill the code field with null.
        waitFor(() -> server.outbox.containsKey(phone));
        // Runs the main-looper tasks posted after the send response before the code is typed and
        // submitted.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.activity_bind_phone_code)).setText(server.outbox.get(phone));
        activity.findViewById(R.id.activity_bind_phone_btn).performClick();
        // Returns the intent the screen started after the code was submitted, so callers can
        // assert on its target and extras.
        return TestUtils.nextStarted(activity);
    }

    @Test
    public void theCodeBindsThePhoneAndALoginGoesOnToTheMainScreen() {
        UserInfoModel user = weiboUser("wb-601");
        String phone = "13900000601";
        // The test expects PageTo 100001, with the logged-in user model as an extra, to lead on to
        // MainActivity once the phone is bound.
        Intent next = bind(new Intent().putExtra("PageTo", 100001).putExtra("UserInfoModel", user), phone);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After binding, the saved user carries the new phone and keeps the login token, and the
        // stub's record for that uid holds the phone as well.
        assertEquals(phone, UserComponents.getUserInfo().getPhone());
        assertEquals(user.getToken(), UserComponents.getUserInfo().getToken());
        assertEquals(phone, StubServer.str(server.users.get(user.getUid()), "phone"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSellerWithoutPhoneTakesTheOrderThroughTheBindingToTheTradePassword() {
        // A separate account places the order first. The Weibo user, who has no phone, is then
        // saved as the current user, so opening the sale screen sends that user through binding.
        Market.trader("13900000603", "1000", 0);
        TransactionsBaseModel order = Market.order(5, "2.00", true);
        UserComponents.saveUser(weiboUser("wb-602"));
        Activity host = Market.host(null);
        PageRouter.getPageRouter().goSaleAssets(host, order);
        // The intent the router started from the host is the binding screen's, and it is used as
        // is so the router's extras reach bind().
        Intent next = bind(shadowOf(host).getNextStartedActivity(), "13900000602");
        assertEquals(SetDealPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The password screen receives the sale page's PageTo and the same order number, which
        // keeps the sale route intact through both detours.
        assertEquals(SaleAssetsActivity.PageId, next.getIntExtra("PageTo", 0));
        assertEquals(order.getOrderno(), ((TransactionsBaseModel) next.getSerializableExtra("TransactionsBaseModel")).getOrderno());
    }

    @Test
    public void aFailedFirstCodeRequestLeavesTheButtonOn() {
        activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.activity_bind_phone_phone)).setText("13900000604");
        // smsOffline requests a code while sending fails. The button must stay enabled so the user
        // can try again.
        ProfileFixture.smsOffline(activity.findViewById(R.id.activity_bind_phone_code_btn));
        assertTrue(activity.findViewById(R.id.activity_bind_phone_code_btn).isEnabled());
    }
}
