/*
 * Runs a screen that sells a quantity of the user's balance into one purchase order passed in the
 * launching intent. onCreate shows the balance and the order's remainder and keeps a price preview
 * in step with the quantity field, while onClick routes the four buttons. The sell button checks
 * the input locally, then submit sends the sale, and only a successful answer leads to
 * getUserInfo, which stores the refreshed user before opening the transaction record. The code
 * button runs getPhoneCode, whose success drives a 60-second countdown on the button. One progress
 * dialog, built by showProgressDialog, is shared by all requests and dismissed in onDestroy along
 * with the timer.
 */
package info.lanreno.stepcounter.business.transaction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.bugly.crashreport.CrashReport;

import info.lanreno.common.base.BaseActivity;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.business.common.view.PayPwdEditText;
import info.lanreno.stepcounter.business.personalcenter.activity.ConfirmPhoneForChangePasswordActivity;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.BaseDeal;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.SaleAssetsModel;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthService;
import info.lanreno.stepcounter.requests.interfaces.ITransactionsService;
import info.lanreno.stepcounter.utils.NetUtil;
import info.lanreno.stepcounter.utils.StringUtils;
import info.lanreno.stepcounter.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SaleAssetsActivity extends BaseActivity {
    public static final int PageId = 120003;
    @BindView(R.id.activity_sale_assets_count)
    EditText mEt_Count;
    @BindView(R.id.activity_sale_assets_pwd)
    EditText mEt_pwd;
    @BindView(R.id.activity_sale_assets_phone)
    EditText mEt_Phone;
    @BindView(R.id.activity_sale_assets_code)
    EditText mEt_Code;
    @BindView(R.id.activity_sale_assets_price)
    TextView mTv_Price;
    @BindView(R.id.activity_sale_assets_phone_getcode)
    TextView mTv_GetCode;
    @BindView(R.id.activity_sale_assets_left_count)
    TextView mTv_LeftCount;
    @BindView(R.id.activity_sale_assets_available_count)
    TextView mTv_AvailableCount;
    ProgressDialog mProgressDialog;
    /**
     * Assigned only after the server accepts a code request, so it stays null before then; the
     * null checks in getPhoneCode's callbacks and in onDestroy cover that time.
     */
    CountDownTimer mCountDownTimer;
    AlertDialog mAlertDialog;
    PayPwdEditText mPayPwdEditText;
    /**
     * The order being sold into. The price preview, the remainder check and submit all dereference
     * it, so the screen needs the intent extra to be present.
     */
    TransactionsBaseModel transactionsBaseModel;
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_assets);
        ButterKnife.bind(this);
        // A missing extra under this key leaves the field null.
        transactionsBaseModel = (TransactionsBaseModel) getIntent().getSerializableExtra("TransactionsBaseModel");

        // Balance and remainder are shown with two decimals, e.g. a balance of 12.5 shows as 12.50
        // followed by the unit suffix. A failure here is reported to Bugly with the user's id and
        // balance attached as user data, and setup carries on.
        try {
            mTv_AvailableCount.setText(String.format("%.2f千克", Float.valueOf(UserComponents.getUserInfo().getCcers_traffic())));
            mTv_LeftCount.setText(String.format("%.2f千克", transactionsBaseModel.getRest()));
        }catch (Exception e){
            CrashReport.postCatchedException(e);
            CrashReport.putUserData(this, UserComponents.getUserInfo().getUid(), UserComponents.getUserInfo().getCcers_traffic()+"");
            e.printStackTrace();
        }
        // The field starts with the stored user's number but stays editable, and the code request
        // reads whatever it holds at click time.
        mEt_Phone.setText(UserComponents.getUserInfo().getPhone());
        mEt_Count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the price on each edit as order price times quantity; e.g. price 0.8
                // and quantity 2.5 give 2.00 before the suffix. An empty field leaves the last
                // price shown, and text that does not parse is reported and ignored.
                if (!TextUtils.isEmpty(mEt_Count.getText())) {
                    try {
                        double count = Double.parseDouble(mEt_Count.getText().toString());
                        mTv_Price.setText(String.format("%.2f元", transactionsBaseModel.getPrice() * count));
                    }catch (Exception e){
                        CrashReport.postCatchedException(e);
                        e.printStackTrace();
                    }
                }
            }
        });
        mEt_Count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        mEt_Code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    @OnClick({R.id.activity_sale_assets_back, R.id.activity_sale_assets_btn, R.id.activity_sale_assets_phone_getcode, R.id.activity_sale_assets_forget})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_sale_assets_back:
                finish();
                break;
            // Checks run in order and stop at the first failure: network, empty field, then
            // length. Only the length of 11 characters is checked, not that they are digits.
            case R.id.activity_sale_assets_phone_getcode:
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    return;
                }
                if (TextUtils.isEmpty(mEt_Phone.getText().toString())) {
                    ToastUtils.showMessage(this, "手机号不能为空", false);
                    return;
                }
                if (mEt_Phone.getText().toString().length() != 11) {
                    ToastUtils.showMessage(this, "手机号格式不正确", false);
                    return;
                }
                // Disabling the button stops a second request from starting; the error, null and
                // non-zero paths in getPhoneCode and the countdown's onFinish turn it back on.
                mTv_GetCode.setEnabled(false);
                getPhoneCode();
                break;
            // Opens the password change screen on top of this one without finishing it.
            case R.id.activity_sale_assets_forget:
                Intent intent = new Intent(mActivity, ConfirmPhoneForChangePasswordActivity.class);
                startActivity(intent);
                break;
            //快速出售 跳转
            case R.id.activity_sale_assets_btn:
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    return;
                }
                // Checks run in this order and stop at the first failure: empty, positive, the
                // user's balance, the order's remainder, password length, then code. Quantity
                // failures clear the field so the user re-enters it. A lone "." holds no amount.
                if (TextUtils.isEmpty(mEt_Count.getText().toString()) || ".".equals(mEt_Count.getText().toString())) {
                    ToastUtils.showMessage(this, "碳资产不能为空", false);
                    mEt_Count.setText("");
                    mEt_Count.requestFocus();
                    return;
                }
                // Each check parses the field again as a float; the balance and the order's rest
                // are compared against that same parsed value.
                if (Float.parseFloat(mEt_Count.getText().toString()) <= 0) {
                    ToastUtils.showMessage(this, "碳资产必须大于0", false);
                    mEt_Count.setText("");
                    mEt_Count.requestFocus();
                    return;
                }

                if (Float.parseFloat(mEt_Count.getText().toString()) > UserComponents.getUserInfo().getCcers_traffic()) {
                    ToastUtils.showMessage(this, "不能大于可出售碳资产数", false);
                    mEt_Count.setText("");
                    mEt_Count.requestFocus();
                    return;
                }

                if (Float.parseFloat(mEt_Count.getText().toString()) > transactionsBaseModel.getRest()) {
                    // The rest is formatted with Constant.DecimalFormat3 when
                    // StringUtils.isInteger2 accepts its string form, otherwise with
                    // Constant.DecimalFormat.
                    ToastUtils.showMessage(this, String.format("该收购项目仅剩余%skg碳资产", StringUtils.isInteger2(transactionsBaseModel.getRest() + "") ? Constant.DecimalFormat3.format(transactionsBaseModel.getRest()) : Constant.DecimalFormat.format(transactionsBaseModel.getRest())), false);
                    mEt_Count.setText("");
                    mEt_Count.requestFocus();
                    return;
                }
                // Only the length is checked, exactly 6 characters; the password's content is left
                // to the server.
                if (mEt_pwd.getText().length() != 6) {
                    ToastUtils.showMessage(this, "请输入正确密码", false);
                    mEt_pwd.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(mEt_Code.getText().toString())) {
                    ToastUtils.showMessage(this, "请输入正确验证码", false);
                    mEt_Code.requestFocus();
                    return;
                }
                submit();

                break;
            default:
                break;
        }
    }

    /**
     * Requests a code for the phone field on an io thread and handles the answer on the main
     * thread. Code 0 starts the countdown; a null body or any other code re-enables the button at
     * once, cancels a running countdown and shows a message.
     */
    private void getPhoneCode() {
        showProgressDialog("获取验证码");
        IAuthService service = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        service.getVerificationCode(mEt_Phone.getText().toString()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<BaseModel<String>>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        CrashReport.postCatchedException(e);
                        // The dialog is hidden rather than dismissed so that showProgressDialog
                        // can show the same instance again.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.hide();
                        }
                        e.printStackTrace();
                        ToastUtils.showMessage(SaleAssetsActivity.this, "获取验证码错误请重试", false);
                        // Cancelling stops a countdown left from an earlier request, and the label
                        // reset undoes its digits; with no timer yet, the label was never changed.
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
                            ToastUtils.showMessage(SaleAssetsActivity.this, "服务器错误-null,请重试", false);
                            return;
                        }
                        if (codeResponseModel.getCode() == 0) {
                            // Ticks every 1000 ms for 60 s. Integer division drops the remainder,
                            // so 45800 ms left shows 45. The button stays disabled until onFinish.
                            mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    mTv_GetCode.setText("" + millisUntilFinished / 1000);
                                }

                                @Override
                                public void onFinish() {
                                    mTv_GetCode.setText("验证");
                                    mTv_GetCode.setEnabled(true);
                                }
                            };
                            mCountDownTimer.start();
                        } else {
                            mTv_GetCode.setEnabled(true);
                            if (mCountDownTimer != null) {
                                mCountDownTimer.cancel();
                                mTv_GetCode.setText("验证");
                            }
                            ToastUtils.showMessage(SaleAssetsActivity.this, codeResponseModel.getMessage(), false);
                        }
                    }
                });
    }

    /**
     * Sends quantity, password, code and order number as one request body built by
     * RequestComponent. The values are read from the fields at this moment, after onClick has
     * checked them.
     */
    private void submit() {
        String data = RequestComponent.init().put("cnum", mEt_Count.getText().toString())
                .put("pay_password", mEt_pwd.getText().toString())
                .put("code", mEt_Code.getText().toString())
                .put("orderno", transactionsBaseModel.getOrderno())
                .build();

        // The dialog covers the screen until the sale and the reload answer, so the sell button
        // cannot send the sale twice.
        showProgressDialog("出售碳资产");
        ITransactionsService service = RetrofitTUtils.getRetrofit().create(ITransactionsService.class);
        service.sellDeal(data).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<BaseModel<BaseDeal<SaleAssetsModel>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CrashReport.postCatchedException(e);
                        mProgressDialog.hide();
                        ToastUtils.showMessage(SaleAssetsActivity.this, "服务器出错,请重试" + e.toString(), false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseModel<BaseDeal<SaleAssetsModel>> result) {
                        // The dialog is hidden here only for a null or non-zero answer; on code 0
                        // it stays up until getUserInfo's callbacks hide it.
                        if (result == null || result.getCode() != 0) {
                            mProgressDialog.hide();
                        }
                        if (result != null) {
                            if (result.getCode() == 0) {
                                getUserInfo();

                            } else if (result.getCode() == 101006) {
                                mEt_pwd.setText("");
                                mEt_pwd.requestFocus();
                                ToastUtils.showMessage(result.getMessage(), false);
                            } else {
                                ToastUtils.showMessage(result.getMessage(), false);
                            }

                        } else {
                            ToastUtils.showMessage("服务器返回错误-null,请重试", false);
                        }
                    }
                });
    }

    /**
     * This runs only after a successful sale. On success it stores the new user, posts it on
     * EventBus for other subscribers, opens the transaction record with argument 1 and closes this
     * screen. When the reload fails on the network the sale still stands, so the record opens too;
     * on a server error the screen stays open; the sale itself is not repeated.
     */
    private void getUserInfo() {
        String data = RequestComponent.init().build();
        IAuthService service = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        // Looks up the user by the stored uid, with a request body that carries no extra keys.
        service.getUserInfo(UserComponents.getUserInfo().getUid(), data).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<BaseModel<UserInfoModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mProgressDialog.hide();
                        ToastUtils.showMessage("出售成功", true);
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                        PageRouter.getPageRouter().goTransactionRecord(mActivity, 1);
                        finish();
                    }

                    @Override
                    public void onNext(BaseModel<UserInfoModel> result) {
                        mProgressDialog.hide();
                        if (result != null) {
                            if (result.getCode() == 0) {
                                // The new user is saved before it is posted, so UserComponents
                                // already holds it when the event goes out.
                                UserComponents.saveUser(result.getResult());
                                ToastUtils.showMessage("出售成功", true);
                                EventBus.getDefault().post(result.getResult());
                                PageRouter.getPageRouter().goTransactionRecord(mActivity, 1);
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
     * One dialog serves every request. It is built once as a non-cancelable spinner, and later
     * calls only change its title and its message, which is content followed by a fixed suffix. A
     * dialog that is already showing is hidden and shown again; otherwise it is just shown.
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
        if (mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.show();
        } else {
            mProgressDialog.show();
        }
    }

    /**
     * Cancelling the timer stops onTick and onFinish from writing to the button after the screen
     * is gone. The dialog is dismissed here, where elsewhere it is only hidden, because its window
     * ends with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows a password dialog from password_dialog, inflated with the decor view supplying layout
     * params but not attached to it. The close icon and the finish listener, which first shows the
     * entered text in a toast, both dismiss the dialog only if it is still showing. Afterwards it
     * posts message 1 to mHandler with a 500 ms delay.
     */
    private void comformPassword() {
        LayoutInflater inflater = getLayoutInflater();
        View dialog = inflater.inflate(R.layout.password_dialog, (ViewGroup) getWindow().getDecorView(), false);
        mPayPwdEditText = (PayPwdEditText) dialog.findViewById(R.id.password_dialog_password_text);
        mPayPwdEditText.initStyle(R.drawable.common_conner_gray_bg, 6, 0.33f, R.color.color3, R.color.color15_thirdlogin_text, 20);
        ImageView close = (ImageView) dialog.findViewById(R.id.password_dialog_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }
        });
        mPayPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String password) {
                ToastUtils.showMessage(password);
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialog);
        mAlertDialog = builder.show();
        mHandler.sendEmptyMessageDelayed(1, 500);
    }
}
