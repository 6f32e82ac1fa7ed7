package info.lanreno.stepcounter.business.transaction;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.SellDealModel;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.ITransactionsService;

import stubserver.StubServer;

/** Test helpers of the market tests: traders and orders on the stub server, a host screen, the latest toast. */
public class Market {

    public static final String PASSWORD = "123456";

    public static StubServer server() {
        return StubServer.start();
    }

    /** Signs in the phone's user, with the trade password PASSWORD and the money and kg of assets given. */
    public static UserInfoModel trader(String phone, String money, float assets) {
        TestUtils.signIn(phone);
        JsonObject user = server().findUser("phone", phone);
        user.addProperty("_trade_password", PASSWORD);
        user.addProperty("has_trade_password", "true");
        user.addProperty("money", money);
        user.addProperty("total_asset", String.valueOf(assets));
        user.addProperty("ccers_traffic", assets);
        return TestUtils.signIn(phone);
    }

    public static JsonObject onServer(UserInfoModel user) {
        return server().users.get(user.getUid());
    }

    /** A buy order of the signed-in user, made by the app's own requests; paid from the balance if paid. */
    public static TransactionsBaseModel order(int kg, String price, boolean paid) {
        server().outbox.put(UserComponents.getUserInfo().getPhone(), "246810");
        ITransactionsService service = RetrofitTUtils.getRetrofit().create(ITransactionsService.class);
        BaseModel<SellDealModel> deal = service.insertdeal(RequestComponent.init().put("cnum", "" + kg)
                .put("user_price", price).put("code", "246810").put("is_slt", "1").put("day", "3").build())
                .toBlocking().first();
        assertEquals(deal.getMessage(), 0, deal.getCode());
        if (paid) {
            BaseModel<String> answer = service.paydeal(RequestComponent.init().put("pay_password", PASSWORD)
                    .put("orderno", deal.getResult().getOrder().getOrderno()).build()).toBlocking().first();
            assertEquals(answer.getMessage(), 0, answer.getCode());
        }
        return deal.getResult().getOrder();
    }

    /** The signed-in user sells kg into the order, by the app's own request. */
    public static void sell(TransactionsBaseModel order, String kg) {
        server().outbox.put(UserComponents.getUserInfo().getPhone(), "135790");
        BaseModel<?> answer = RetrofitTUtils.getRetrofit().create(ITransactionsService.class)
                .sellDeal(RequestComponent.init().put("cnum", kg).put("pay_password", PASSWORD)
                        .put("code", "135790").put("orderno", order.getOrderno()).build()).toBlocking().first();
        assertEquals(answer.getMessage(), 0, answer.getCode());
    }

    /** A project screen (CommonActivity with an unknown FlagType), holding the fragment when one is given. */
    public static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(CommonActivity.class,
                new Intent().putExtra("FlagType", 99)).setup().get();
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_activity_container, fragment).commitNow();
        }
        return activity;
    }

}
