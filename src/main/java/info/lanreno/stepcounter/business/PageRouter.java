/*
 * Opens the app's screens from an Activity by building explicit Intents that carry extras such as
 * PageTo, RecordType and model objects. The wallet, want-buy and sale-assets routes first pass a
 * gate that reads the logged-in user from UserComponents. A user with no phone goes to phone
 * binding, and a trade-password flag of "false" sends the user to password setup. Only a user with
 * both reaches the target. When the gate redirects, the blocked page's PageId travels along as
 * PageTo. Withdrawal is gated on a bank card name instead, and every route except goWebview does
 * nothing when activity is null.
 */
package info.lanreno.stepcounter.business;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.business.common.fragment.CommonWebViewFragment;
import info.lanreno.stepcounter.business.personalcenter.activity.BindBankCardActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.BindPhoneActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.CertificationActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.SetDealPasswordActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.TransactionRecordActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.WalletActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.WithdrawalsActivity;
import info.lanreno.stepcounter.business.transaction.activity.SaleAssetsActivity;
import info.lanreno.stepcounter.business.transaction.activity.WantBuyActivity;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;

public class PageRouter {

    /**
     * One shared router, created on the first getPageRouter call and returned on every later call.
     */
    private static PageRouter instans;

    private PageRouter() {

    }

    public static PageRouter getPageRouter() {

        if (null == instans) {
            instans = new PageRouter();
        }
        return instans;
    }

    /**
     * 跳转钱包
     * @param activity
     */
    public void goWallet(Activity activity) {
        if (activity != null) {

            // verificationUser has already opened any redirect screen when it returns false, or
            // the user is not logged in, so a false result opens nothing more here.
            if (verificationUser(activity, WalletActivity.PageId)) {
                Intent intent = new Intent(activity, WalletActivity.class);
                activity.startActivity(intent);
            }

        }
    }

    /**
     * 跳转交易记录页面
     * @param activity
     */
    public void goTransactionRecord(Activity activity, int type) {
        if (activity != null) {
            Intent intent = new Intent(activity, TransactionRecordActivity.class);
            // The type is passed to the record screen unchanged as the RecordType extra.
            intent.putExtra("RecordType", type);
            activity.startActivity(intent);
        }
    }

    public void goBindRealName(Activity activity, int pageTo) {

        if (activity != null) {
            Intent intent = new Intent(activity, CertificationActivity.class);
            intent.putExtra("PageTo", pageTo);
            activity.startActivity(intent);
        }
    }

    /**
     * Either model may be null, and the gate passes a transaction only on the sale route.
     */
    public void goBindPhone(Activity activity, int pageTo, UserInfoModel userInfoModel, TransactionsBaseModel transactionsBaseModel) {

        if (activity != null) {
            Intent intent = new Intent(activity, BindPhoneActivity.class);
            intent.putExtra("PageTo", pageTo);
            intent.putExtra("UserInfoModel", userInfoModel);
            intent.putExtra("TransactionsBaseModel", transactionsBaseModel);
            activity.startActivity(intent);
        }
    }

    public void bindTradePassword(Activity activity, int pageTo, TransactionsBaseModel transactionsBaseModel) {

        if (activity != null) {
            Intent intent = new Intent(activity, SetDealPasswordActivity.class);
            intent.putExtra("PageTo", pageTo);
            intent.putExtra("TransactionsBaseModel", transactionsBaseModel);
            activity.startActivity(intent);
        }
    }

    /**
     * This is the same gate as goWallet, except that the pending transaction is also handed to any
     * redirect screen. Once the checks pass, the transaction reaches SaleAssetsActivity as the
     * TransactionsBaseModel extra.
     */
    public void goSaleAssets(Activity activity, TransactionsBaseModel transactionsBaseModel) {
        if (activity != null) {
            if (verificationUserForSale(activity, SaleAssetsActivity.PageId, transactionsBaseModel)) {
                Intent intent = new Intent(activity, SaleAssetsActivity.class);
                intent.putExtra("TransactionsBaseModel", transactionsBaseModel);
                activity.startActivity(intent);
            }

        }
    }

    /**
     * 绑定银行卡
     * @param activity
     * @param pageTo
     */
    public void bindBankCard(Activity activity, int pageTo) {

        if (activity != null) {
            Intent intent = new Intent(activity, BindBankCardActivity.class);
            intent.putExtra("PageTo", pageTo);
            activity.startActivity(intent);
        }
    }

    /**
     * 跳转我要收灵币
     * @param activity
     */
    public void goWantBuy(Activity activity) {
        if (activity != null) {

            if (verificationUser(activity, WantBuyActivity.PageId)) {
                Intent intent = new Intent(activity, WantBuyActivity.class);
                activity.startActivity(intent);
            }

        }
    }

    public void withdrawals(Activity activity) {

        if (activity != null) {
            // A user with no bank card name is sent to card binding with
            // WithdrawalsActivity.PageId as PageTo. This route checks neither login nor phone,
            // unlike verificationUser.
            if (TextUtils.isEmpty(UserComponents.getUserInfo().getBankcard_name())) {
                PageRouter.getPageRouter().bindBankCard(activity, WithdrawalsActivity.PageId);
            } else {
                Intent intent = new Intent(activity, WithdrawalsActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Returns true only for a logged-in user who has both a phone and a trade password. A
     * logged-out user gets false with no redirect. Phone is checked first, so a user missing both
     * is sent to phone binding.
     */
    private boolean verificationUser(Activity activity, int pageTo) {


        boolean result = false;
        if (UserComponents.isLogin()) {
            UserInfoModel userInfoModel = UserComponents.getUserInfo();
            if (TextUtils.isEmpty(userInfoModel.getPhone())) {
                goBindPhone(activity, pageTo, userInfoModel, null);
            } else if ("false".equals(userInfoModel.getHas_trade_password())) {
                bindTradePassword(activity, pageTo, null);
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Follows verificationUser step for step, except that the transaction model is forwarded to
     * whichever setup screen is opened.
     */
    private boolean verificationUserForSale(Activity activity, int pageTo, TransactionsBaseModel transactionsBaseModel) {


        boolean result = false;
        if (UserComponents.isLogin()) {
            UserInfoModel userInfoModel = UserComponents.getUserInfo();
            if (TextUtils.isEmpty(userInfoModel.getPhone())) {
                goBindPhone(activity, pageTo, userInfoModel, transactionsBaseModel);
            } else if ("false".equals(userInfoModel.getHas_trade_password())) {
                bindTradePassword(activity, pageTo, transactionsBaseModel);
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Opens CommonActivity with FlagType 3 plus the extras CommonWebViewFragment reads. TYPE 2
     * makes that fragment show its second header with title as text. There is no null check here,
     * so activity must be non-null.
     */
    public void goWebview(Activity activity, String url, String title) {

        Intent intent = new Intent(activity, CommonActivity.class);
        intent.putExtra("FlagType", 3);
        intent.putExtra(CommonWebViewFragment.URL, url);
        intent.putExtra(CommonWebViewFragment.TYPE, 2);
        intent.putExtra(CommonWebViewFragment.TITLE, title);
        activity.startActivity(intent);
    }

}
