/*
 * Confirms payment of an order by asking for the pay password. The order arrives as the
 * Serializable intent extra "TransactionsBaseModel". submit sends orderno and pay_password to
 * ITransactionsService.paydeal. A code 0 reply chains into getUserInfo, which saves the refreshed
 * user, posts it and a CreateDealCompleteEvent, opens the transaction record page and finishes.
 * The "forget" link starts ConfirmPhoneForChangePasswordActivity to reset the trade password while
 * this screen stays underneath. Both requests subscribe on IO and observe on the main thread so
 * callbacks can touch views; EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.bugly.crashreport.CrashReport;

import info.lanreno.common.base.BaseActivity;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.model.event.CreateDealCompleteEvent;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthService;
import info.lanreno.stepcounter.requests.interfaces.ITransactionsService;
import info.lanreno.stepcounter.utils.NetUtil;
import info.lanreno.stepcounter.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConfirmDealPasswordActivity extends BaseActivity {

    @BindView(R.id.activity_confirm_deal_password_text)
    EditText mPayPwdEditText;

    /**
     * Filled from the intent in onCreate. submit reads its order number, so the launching screen
     * must supply this extra.
     */
    TransactionsBaseModel mTransactionsBaseModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_deal_password);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mTransactionsBaseModel = (TransactionsBaseModel) getIntent().getSerializableExtra("TransactionsBaseModel");
        // Focuses the password field at once so the user can type without tapping it.
        mPayPwdEditText.requestFocus();

    }

    @OnClick({R.id.activity_confirm_deal_password_back, R.id.activity_confirm_deal_password_btn, R.id.activity_confirm_deal_password_forget})
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.activity_confirm_deal_password_back:
                finish();
                break;
            case R.id.activity_confirm_deal_password_forget:
                // Opens the reset flow without finishing this screen, so returning from it lands
                // back here.
                Intent intent = new Intent(mActivity, ConfirmPhoneForChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_confirm_deal_password_btn:
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    return;
                }
                // TextUtils.isEmpty is applied to the Editable directly, treating null or zero
                // length as empty. No length or format check is made.
                if (TextUtils.isEmpty(mPayPwdEditText.getText())) {
                    ToastUtils.showMessage("密码不能为空", false);
                    return;
                }
                submit();
                break;

        }

    }

    private void submit() {

        String json = RequestComponent
                .init()
                .put("orderno", mTransactionsBaseModel.getOrderno())
                .put("pay_password", mPayPwdEditText.getText().toString())
                .build();

        ITransactionsService iTransactionService = RetrofitTUtils.getRetrofit().create(ITransactionsService.class);

        // The payment request: its onNext decides between chaining to getUserInfo, clearing the
        // field for a retry, or just showing the server message.
        iTransactionService.paydeal(json)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showMessage("服务器出错,请重试" + e.toString(), false);
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onNext(BaseModel<String> result) {
                        if (result != null) {
                            // Payment success is not announced here. The success toast, events and
                            // navigation happen only when the follow-up user info request also
                            // returns code 0.
                            if (result.getCode() == 0) {
                                getUserInfo();
                            } else if (result.getCode() == 101006) {
                                mPayPwdEditText.setText("");
                                mPayPwdEditText.requestFocus();
                                ToastUtils.showMessage(result.getMessage(), false);
                            } else {
                                ToastUtils.showMessage(result.getMessage(), false);
                            }
                        } else {
                            ToastUtils.showMessage("服务器返回数据错误，请重试", false);
                        }

                    }
                });
    }

    /**
     * Refreshes the stored user after a successful payment, then runs the post-payment steps in
     * its success branch.
     */
    private void getUserInfo() {
        // The body carries no fields of its own; the user id travels as the separate first
        // argument below.
        String json = RequestComponent
                .init()
                .build();

        IAuthService authService = RetrofitTUtils.getRetrofit().create(IAuthService.class);

        // Relies on UserComponents holding a logged-in user whose uid identifies the account.
        authService.getUserInfo(UserComponents.getUserInfo().getUid(), json)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel<UserInfoModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showMessage("服务器出错,请重试" + e.toString(), false);
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onNext(BaseModel<UserInfoModel> result) {

                        if (result != null) {
                            if (result.getCode() == 0) {
                                UserComponents.saveUser(result.getResult());
                                // Posts the UserInfoModel itself, so any subscriber for that type
                                // receives the refreshed user.
                                EventBus.getDefault().post(result.getResult());
                                ToastUtils.showMessage("支付成功", true);
                                // Also reaches onDealComplete here, so other screens registered for
                                // this event close too.
                                EventBus.getDefault().post(new CreateDealCompleteEvent());
                                // The transaction record page is started before finish, so it
                                // replaces this screen on top of the stack.
                                PageRouter.getPageRouter().goTransactionRecord(mActivity, 0);
                                finish();
                            } else {
                                ToastUtils.showMessage(result.getMessage(), false);
                            }
                        } else {
                            ToastUtils.showMessage("服务器返回数据错误，请重试", false);
                        }

                    }
                });

    }

    /**
     * Receives CreateDealCompleteEvent on the main thread, including the one this activity posts
     * itself after payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDealComplete(CreateDealCompleteEvent createDealCompleteEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
