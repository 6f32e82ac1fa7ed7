/*
 * Lets the signed-in user set a trade password. The phone field is prefilled from UserComponents,
 * a verification code is requested for that number, and then the password, its repeat and the code
 * are posted through IAuthService.bindTradePassword. Both requests run on the io scheduler and
 * deliver results on the main thread, where they update the widgets. The code button stays
 * disabled from the tap until the request fails or a 60-second CountDownTimer ends. On success the
 * stored user is replaced, the page named by the inherited mPageTo is opened, and a
 * UserInfoCompleteEvent is posted; this activity receives that event itself and finishes.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.bugly.crashreport.CrashReport;

import info.lanreno.common.base.BaseActivity;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.business.transaction.activity.SaleAssetsActivity;
import info.lanreno.stepcounter.business.transaction.activity.WantBuyActivity;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.model.event.UserInfoCompleteEvent;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthService;
import info.lanreno.stepcounter.utils.NetUtil;
import info.lanreno.stepcounter.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SetDealPasswordActivity extends BaseActivity {
    @BindView(R.id.activity_set_deal_password_phone)
    EditText mEt_Phone;
    @BindView(R.id.activity_set_deal_password_code)
    EditText mEt_Code;
    @BindView(R.id.activity_set_deal_password_pwd)
    EditText mEt_Pwd;
    @BindView(R.id.activity_set_deal_password_pwd_again)
    EditText mEt_Pwd_Repeat;
    @BindView(R.id.activity_set_deal_password_getcode)
    TextView mTv_GetCode;

    /**
     * Created lazily by showProgressDialog and reused by later calls; only onDestroy dismisses it,
     * while the request callbacks only hide it.
     */
    ProgressDialog mProgressDialog;
    /**
     * Assigned only when a code request succeeds; it drives the seconds shown on mTv_GetCode and
     * is cancelled on a request error, on a later rejected reply and in onDestroy.
     */
    CountDownTimer mCountDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_deal_password);
        ButterKnife.bind(this);
        // Registration lets onEvent receive UserInfoCompleteEvent, including the one this activity
        // posts after a successful submit; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mEt_Pwd.requestFocus();
        mEt_Phone.setText(UserComponents.getUserInfo().getPhone());
        mEt_Pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs whenever the length becomes exactly 6, so typing the sixth character moves
                // focus to the repeat field; a length of 5 or 7 leaves focus where it is.
                if (s.length() == 6) {
                    mEt_Pwd_Repeat.requestFocus();
                }
            }
        });
    }

    @OnClick({R.id.activity_set_deal_password_back, R.id.activity_set_deal_password_getcode, R.id.activity_set_deal_password_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            // Checks run in order (network, non-empty password, non-empty repeat, equal values),
            // and the first failure shows its toast and breaks out without calling submit.
            case R.id.activity_set_deal_password_btn:
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    break;
                }
                if (TextUtils.isEmpty(mEt_Pwd.getText())) {
                    ToastUtils.showMessage(this, "密码不能为空", false);
                    break;
                }

                if (TextUtils.isEmpty(mEt_Pwd_Repeat.getText())) {
                    ToastUtils.showMessage(this, "重复密码不能为空", false);
                    break;
                }
                // Compared as plain strings, so "123456" and "123456 " count as different.
                if (!mEt_Pwd_Repeat.getText().toString().equals(mEt_Pwd.getText().toString())) {
                    ToastUtils.showMessage(this, "两次输入密码不一致", false);
                    break;
                }
                submit();
                break;
            case R.id.activity_set_deal_password_back:
                finish();
                break;
            case R.id.activity_set_deal_password_getcode:
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    break;
                }
                if (TextUtils.isEmpty(mEt_Phone.getText().toString())) {
                    ToastUtils.showMessage(this, "手机号不能为空", false);
                    break;
                }
                // Only the length is checked: any 11 characters pass, while a 10-digit number is
                // rejected here.
                if (mEt_Phone.getText().toString().length() != 11) {
                    ToastUtils.showMessage(this, "手机号格式不正确", false);
                    break;
                }
                // Disabled before the request so that repeated taps cannot send another code;
                // every onNext and onError path of getPhoneCode enables it again, either directly
                // or when the countdown ends.
                mTv_GetCode.setEnabled(false);
                getPhoneCode();
                break;
            default:
                break;
        }
    }

    private void submit() {

        // The body carries the password, its confirmation and the verification code; the phone
        // number is not part of this request.
        String data = RequestComponent.init()
                .put("trade_password", mEt_Pwd.getText().toString())
                .put("trade_password_confirmation", mEt_Pwd_Repeat.getText().toString())
                .put("code", mEt_Code.getText().toString())
                .build();

        IAuthService auth = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        // The network call runs on the io scheduler and the subscriber runs on the main thread, so
        // its callbacks may touch views and start activities.
        auth.bindTradePassword(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel<UserInfoModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reports the exception to Bugly and shows its text in the toast; the form
                        // stays open so the user can try again.
                        CrashReport.postCatchedException(e);
                        ToastUtils.showMessage("服务器出错,请重试" + e.toString(), false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseModel<UserInfoModel> response) {
                        if (response != null) {
                            if (response.getCode() == 0) {
                                // The returned user replaces the stored one before any routing or
                                // event posting happens.
                                UserComponents.saveUser(response.getResult());
                                // The three checks are separate ifs on the inherited mPageTo. A
                                // value that matches none of the PageIds opens no page, but the
                                // activity still closes through the posted event.
                                if (mPageTo == WantBuyActivity.PageId) {
                                    PageRouter.getPageRouter().goWantBuy(SetDealPasswordActivity.this);
                                }
                                if (mPageTo == WalletActivity.PageId) {
                                    PageRouter.getPageRouter().goWallet(SetDealPasswordActivity.this);
                                }
                                if (mPageTo == SaleAssetsActivity.PageId) {
                                    // The sale page needs the TransactionsBaseModel that was put
                                    // on this activity's intent under that key.
                                    TransactionsBaseModel transactionsBaseModel = (TransactionsBaseModel) getIntent().getSerializableExtra("TransactionsBaseModel");
                                    PageRouter.getPageRouter().goSaleAssets(SetDealPasswordActivity.this, transactionsBaseModel);
                                }
                                // This activity is registered with EventBus, so onEvent finishes
                                // it; any other registered subscriber also receives the event.
                                EventBus.getDefault().post(new UserInfoCompleteEvent());
                            } else {
                                // A non-zero code means the server rejected the request, and its
                                // message is shown unchanged.
                                ToastUtils.showMessage(response.getMessage(), false);
                            }
                        } else {
                            ToastUtils.showMessage("服务器返回错误-null,请重试", false);
                        }
                    }
                });
    }

    private void getPhoneCode() {
        showProgressDialog("获取验证码");
        IAuthService auth = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        auth.getVerificationCode(mEt_Phone.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel<String>>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        CrashReport.postCatchedException(e);
                        // Hidden rather than dismissed, so showProgressDialog can show the same
                        // instance again.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.hide();
                        }
                        e.printStackTrace();
                        ToastUtils.showMessage("获取验证码错误请重试", false);
                        // Cancels a countdown left from an earlier successful request and restores
                        // the button label.
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mTv_GetCode.setText("验证");
                        }
                        mTv_GetCode.setEnabled(true);
                    }

                    @Override
                    public void onNext(BaseModel<String> codeResponseModel) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.hide();
                        }
                        if (codeResponseModel == null) {
                            mTv_GetCode.setEnabled(true);
                            ToastUtils.showMessage("服务器错误-null,请重试", false);
                        } else {
                            if (codeResponseModel.getCode() == 0) {
                                // The timer runs for 60,000 ms and ticks every 1,000 ms. With
                                // integer division the label first shows 60 or 59 and counts down
                                // to 1; onFinish then restores the label and enables the button
                                // again.
                                mCountDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        mTv_GetCode.setText(millisUntilFinished / 1000 + "");
                                    }

                                    @Override
                                    public void onFinish() {
                                        mTv_GetCode.setText("验证");
                                        mTv_GetCode.setEnabled(true);
                                    }
                                };
                                mCountDownTimer.start();
                            } else {
                                // A rejected reply enables the button at once and stops any
                                // running countdown, so the user can ask again.
                                mTv_GetCode.setEnabled(true);
                                if (mCountDownTimer != null) {
                                    mCountDownTimer.cancel();
                                    mTv_GetCode.setText("验证");
                                }
                                ToastUtils.showMessage(codeResponseModel.getMessage(), false);
                            }
                        }
                    }
                });
    }


    /**
     * Builds the dialog once as a non-cancelable spinner; later calls only update the title, and
     * the message, which is the content followed by a fixed suffix.
     */
    private void showProgressDialog(String content) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle(content);
            mProgressDialog.setMessage(content + ",敬请等待...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(false);
        } else {
            mProgressDialog.setTitle(content);
            mProgressDialog.setMessage(content + ",敬请等待...");
        }
        // Either branch leaves the dialog showing; an already visible dialog is hidden and shown
        // again.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.show();
        } else {
            mProgressDialog.show();
        }
    }

    /**
     * Called on the main thread for each UserInfoCompleteEvent, including the one posted by
     * submit's success path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoCompleteEvent userInfoCompleteEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. The timer is cancelled so its callbacks stop
        // writing to mTv_GetCode, and the dialog is dismissed here because the other paths only
        // hide it.
        EventBus.getDefault().unregister(this);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
