/*
 * Exercises selling carbon assets into an existing buy order. A buyer signs in and places a paid 5
 * kg order at 2.00. A seller with 8 kg then signs in and reaches the sale screen through
 * PageRouter.goSaleAssets from a host screen. The sale() helper fills the three fields, taps sell
 * and waits for the expected toast, so each test is a run of inputs and answers that covers the
 * form's own checks and the stub server's rechecks. Results are read back from the signed-in user,
 * the server's user records and the next started screen.
 */
package info.lanreno.stepcounter.business.transaction.activity;

import static info.lanreno.stepcounter.business.transaction.Market.PASSWORD;
import static info.lanreno.stepcounter.business.transaction.Market.host;
import static info.lanreno.stepcounter.business.transaction.Market.onServer;
import static info.lanreno.stepcounter.business.transaction.Market.order;
import static info.lanreno.stepcounter.business.transaction.Market.sell;
import static info.lanreno.stepcounter.business.transaction.Market.server;
import static info.lanreno.stepcounter.TestUtils.tap;
import static info.lanreno.stepcounter.TestUtils.toast;
import static info.lanreno.stepcounter.business.transaction.Market.trader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.business.personalcenter.activity.ConfirmPhoneForChangePasswordActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.SetDealPasswordActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.TransactionRecordActivity;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;

@RunWith(RobolectricTestRunner.class)
public class SaleAssetsActivityTest {

    /**
     * The sale screen built by open() and used by text() and sale().
     */
    SaleAssetsActivity activity;

    /**
     * Signs in a buyer with 1000 on the balance and places a 5 kg order at 2.00 paid from it; the
     * caller then signs in the seller, who becomes the current user.
     */
    private TransactionsBaseModel openOrder() {
        trader("13600060091", "1000", 0);
        return order(5, "2.00", true);
    }

    private void open(TransactionsBaseModel order) {
        // An empty host screen serves only as a place to launch from; the router looks at the
        // signed-in user before it decides which screen to start.
        Activity host = host(null);
        PageRouter.getPageRouter().goSaleAssets(host, order);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SaleAssetsActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the router's own intent, so it gets the order exactly as the
        // router passed it.
        activity = Robolectric.buildActivity(SaleAssetsActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void sale(String count, String password, String code, String answer) {
        ((TextView) activity.findViewById(R.id.activity_sale_assets_count)).setText(count);
        ((TextView) activity.findViewById(R.id.activity_sale_assets_pwd)).setText(password);
        ((TextView) activity.findViewById(R.id.activity_sale_assets_code)).setText(code);
        tap(activity.findViewById(R.id.activity_sale_assets_btn));
        if (answer.equals("出售成功")) {
            // until the answer the dialog covers the sell button, so the sale goes once
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        TestUtils.waitFor(() -> answer.equals(toast()));
    }

    @Test
    public void aSellerSellsAssetsIntoAnOrderAndSeesTheSalesRecords() {
        TransactionsBaseModel order = openOrder();
        JsonObject buyer = server().findUser("phone", "13600060091");
        UserInfoModel seller = trader("13600060092", "0", 8);
        open(order);
        // Available shows the seller's 8 kg and left shows the order's 5 kg, both with two
        // decimals.
        assertEquals("8.00千克", text(R.id.activity_sale_assets_available_count));
        assertEquals("5.00千克", text(R.id.activity_sale_assets_left_count));
        ((TextView) activity.findViewById(R.id.activity_sale_assets_count)).setText("3");
        // 3 kg at the order's 2.00 makes 6.00.
        assertEquals("6.00元", text(R.id.activity_sale_assets_price));

        // Clears any earlier code, so the wait below passes only once a new code request has
        // reached the server.
        server().outbox.remove(seller.getPhone());
        tap(activity.findViewById(R.id.activity_sale_assets_phone_getcode));
        TestUtils.waitFor(() -> server().outbox.containsKey(seller.getPhone()));
        // The seller types the code the server stored for the seller's phone.
        sale("3", PASSWORD, server().outbox.get(seller.getPhone()), "出售成功");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransactionRecordActivity.class.getName(), next.getComponent().getClassName());
        // RecordType 1 after a sale, against 0 after a payment in PayActivityTest.
        assertEquals(1, next.getIntExtra("RecordType", 0));
        assertTrue(activity.isFinishing());
        // The seller keeps 8 − 3 = 5 kg and is paid 0 + 3 × 2.00 = 6.00, while the buyer's server
        // record gains the 3 kg.
        assertEquals(5f, UserComponents.getUserInfo().getCcers_traffic(), 0);
        assertEquals("6.00", UserComponents.getUserInfo().getMoney());
        assertEquals("3", buyer.get("total_asset").getAsString());
    }

    @Test
    public void theFormIsCheckedInOrderThenThePasswordAndTheCodeOnTheServer() {
        TransactionsBaseModel order = openOrder();
        trader("13600060093", "0", 8);
        open(order);
        // The checks run in this order, each one stopping the sale: an empty count (a lone point
        // counts as empty), zero, more than the seller's 8 kg, then more than the order's 5 kg.
        sale("", "", "", "碳资产不能为空");
        sale(".", "", "", "碳资产不能为空");
        sale("0", "", "", "碳资产必须大于0");
        sale("9", "", "", "不能大于可出售碳资产数");
        sale("6", "", "", "该收购项目仅剩余5kg碳资产");
        // A count above the order's rest is cleared from the field.
        assertEquals("", text(R.id.activity_sale_assets_count));
        // The form refuses "12" locally, while "654321" passes; an empty code is caught before
        // anything is sent.
        sale("3", "12", "", "请输入正确密码");
        sale("3", "654321", "", "请输入正确验证码");
        // Only now does the server answer: a wrong trade password is reported before the code and
        // empties the password field, and with the right password the wrong code is refused.
        sale("3", "654321", "000000", "交易密码错误");
        assertEquals("", text(R.id.activity_sale_assets_pwd));
        sale("3", PASSWORD, "000000", "验证码错误");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The forgot link goes to phone confirmation for changing the password.
        tap(activity.findViewById(R.id.activity_sale_assets_forget));
        assertEquals(ConfirmPhoneForChangePasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSaleStandsWhenTheReloadOfTheSellerFails() {
        TransactionsBaseModel order = openOrder();
        UserInfoModel seller = trader("13600060096", "0", 8);
        open(order);
        // The code is put straight into the server outbox, so no code request is needed.
        server().outbox.put(seller.getPhone(), "112233");
        // Blocks the server path for the seller's own user record, so the reload after the sale
        // fails.
        server().down.add("/v3/user/" + seller.getUid());
        try {
            sale("3", PASSWORD, "112233", "出售成功");
        } finally {
            // Lifts the block even when the sale's checks fail.
            server().down.clear();
        }
        // Despite the failed reload, the sale is reported and the records screen opens.
        assertEquals(TransactionRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theServerRechecksTheOrdersRestAndTheSellersAssets() {
        TransactionsBaseModel order = openOrder();
        trader("13600060094", "0", 8);
        // Another seller first takes 4 of the order's 5 kg, leaving 1 kg, before this form is
        // opened.
        sell(order, "4");
        UserInfoModel seller = trader("13600060093", "0", 8);
        open(order);
        server().outbox.put(seller.getPhone(), "112233");
        // The server answers with the order's real rest of 1 kg.
        sale("3", PASSWORD, "112233", "该收购项目仅剩余1kg碳资产");
        // With the server record cut to 0.5 kg, a 1 kg sale within the order's rest is refused for
        // lack of assets; the same code serves both tries, as neither sale went through.
        onServer(seller).addProperty("total_asset", "0.5");
        sale("1", PASSWORD, "112233", "可出售碳资产不足");
    }

    @Test
    public void goSaleAssetsAsksForATradePasswordFirst() {
        TransactionsBaseModel order = openOrder();
        // This user is signed in without the trade password that trader() sets, so the router
        // sends them to set one first, carrying the target page id and the order to return to.
        TestUtils.signIn("13600060095");
        Activity host = host(null);
        PageRouter.getPageRouter().goSaleAssets(host, order);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SetDealPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SaleAssetsActivity.PageId, next.getIntExtra("PageTo", 0));
        assertEquals(order.getOrderno(), ((TransactionsBaseModel) next.getSerializableExtra("TransactionsBaseModel")).getOrderno());
    }
}
