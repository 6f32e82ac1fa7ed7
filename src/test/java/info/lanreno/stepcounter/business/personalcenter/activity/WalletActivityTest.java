/*
 * Checks the wallet screen against an account seeded through ProfileFixture.account. It covers the
 * balance header, the money log rows built from "_money_log" records, and where the withdraw link
 * goes depending on whether the account has bank card fields. Each test builds WalletActivity
 * fully through setup, so the screen reflects the account as it stands at that moment.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.account;
import static info.lanreno.stepcounter.business.personalcenter.ProfileFixture.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    private static final String PHONE = "13900050020";

    /**
     * Builds one money-log record. type and in_or_de pick the row's label and sign, change_money
     * is the amount, and money is the balance after it. Every record gets the same inputtime.
     */
    private static JsonObject entry(int type, int inOrDe, double change, double balance) {
        JsonObject entry = new JsonObject();
        entry.addProperty("type", type);
        entry.addProperty("in_or_de", inOrDe);
        entry.addProperty("change_money", change);
        entry.addProperty("money", balance);
        entry.addProperty("inputtime", 1500000000L);
        return entry;
    }

    /**
     * Passing null as the convert view makes the adapter inflate a fresh row, so each call reads
     * one position without relying on a recycled view.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theBalanceAndTheMoneyLogNewestFirstShow() {
        JsonArray log = new JsonArray();
        log.add(entry(2, 1, 108.5, 108.5));
        log.add(entry(4, 0, 20, 88.5));
        account(PHONE, "money", "88.50", "_money_log", log);
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.activity_wallet_list);

        assertEquals("￥88.50", ((TextView) activity.findViewById(R.id.activity_wallet_balance_layout_text)).getText().toString());
        // The log loads asynchronously, so the test waits for it. The adapter reports four rows
        // for the two records, and only positions 1 and 2 are asserted.
        TestUtils.waitFor(() -> list.getAdapter().getCount() == 4);
        // The withdrawal record, added last, appears above the sale. Type 4 with in_or_de 0 reads
        // 提现 with "- 20.00", and type 2 with in_or_de 1 reads 出售 with "+ 108.50". Amounts are
        // shown with two decimals.
        assertEquals("提现", row(list, 1, R.id.activity_wallet_list_item_operation));
        assertEquals("- 20.00", row(list, 1, R.id.activity_wallet_list_item_money));
        assertEquals("￥88.50", row(list, 1, R.id.activity_wallet_list_item_balance));
        assertEquals("出售", row(list, 2, R.id.activity_wallet_list_item_operation));
        assertEquals("+ 108.50", row(list, 2, R.id.activity_wallet_list_item_money));
    }

    @Test
    public void theWithdrawLinkAsksForABankCardFirst() {
        // With no bank card fields, the link opens BindBankCardActivity and passes PageTo 140005.
        account(PHONE, "money", "88.50");
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        click(activity.findViewById(R.id.activity_wallet_balance_layout_get_money));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindBankCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(140005, next.getIntExtra("PageTo", 0));

        // Once the account carries a card holder and number, a newly built activity sends the same
        // click straight to WithdrawalsActivity.
        account(PHONE, "bankcard_name", "张三", "bankcard_number", "6222021234567890");
        activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        click(activity.findViewById(R.id.activity_wallet_balance_layout_get_money));
        assertEquals(WithdrawalsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
