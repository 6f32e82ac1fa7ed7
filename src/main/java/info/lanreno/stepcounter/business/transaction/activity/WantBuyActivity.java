/*
 * Runs a buy-order form with fields for count, unit price, days, phone and verification code, plus
 * an agreement checkbox. Text watchers on the count and price fields call computePrice after each
 * edit, so the total always tracks the last parsable pair. onClick receives clicks from the bound
 * views: the get-code view goes through getPhoneCode and a 60 s countdown, and the submit button
 * goes through validation and then submit. submit opens a password or payment screen depending on
 * the reply. The activity registers on EventBus in onCreate and finishes when a
 * CreateDealCompleteEvent arrives; onDestroy unregisters and releases the timer and progress
 * dialog.
 */
package info.lanreno.stepcounter.business.transaction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.bugly.crashreport.CrashReport;

import info.lanreno.common.utils.SharedPrefsUtils;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.personalcenter.activity.ConfirmDealPasswordActivity;
import info.lanreno.stepcounter.business.transaction.view.LinkClickSpan;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.SellDealModel;
import info.lanreno.stepcounter.model.event.CreateDealCompleteEvent;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthService;
import info.lanreno.stepcounter.requests.interfaces.ITransactionsService;
import info.lanreno.stepcounter.utils.NetUtil;
import info.lanreno.stepcounter.utils.ToastUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WantBuyActivity extends AppCompatActivity {

    public final static int PageId = 120001;
    @BindView(R.id.activity_want_buy_count)
    EditText mEt_Count;

    /**
     * Holds the unit price as text. onCreate fills it from the stored preference, and both
     * computePrice and submit read its text directly.
     */
    @BindView(R.id.activity_want_buy_single_price)
    TextView mEt_SinglePrice;

    @BindView(R.id.activity_want_buy_days)
    EditText mEt_Days;

    @BindView(R.id.activity_want_buy_phone)
    EditText mEt_Phone;

    @BindView(R.id.activity_want_buy_code)
    EditText mEt_Code;

    @BindView(R.id.activity_want_buy_agree)
    CheckBox mCb_Agree;

    @BindView(R.id.activity_want_buy_price)
    TextView mTv_Price;

    @BindView(R.id.activity_want_buy_phone_getcode)
    TextView mTv_GetCode;

    @BindView(R.id.activity_want_buy_protocol)
    TextView mTv_Protocol;

    @BindView(R.id.activity_want_buy_btn)
    TextView mTv_Submit;

    /**
     * Kept so the close button inside the price explanation dialog built by comformOk can dismiss
     * that same dialog.
     */
    AlertDialog mAlertDialog;
    /**
     * Created lazily by showProgressDialog and reused for every code request. getPhoneCode's
     * callbacks hide it, and onDestroy dismisses it.
     */
    ProgressDialog mProgressDialog;
    /**
     * Only set after a successful code request. The error paths and onDestroy cancel it, so it
     * must be null-checked before use.
     */
    CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_want_buy);
        // Must run before any bound field is touched. It also installs the click listeners that
        // route the four clickable views to onClick.
        ButterKnife.bind(this);
        // Pairs with unregister in onDestroy. Without it, onDealComplete never receives events and
        // the form stays open after a deal completes.
        EventBus.getDefault().register(this);
        mEt_Count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                computePrice();
            }
        });
        // Also fires when onCreate sets the stored price a few lines below, so the total is
        // computed as soon as a count exists.
        mEt_SinglePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                computePrice();
            }
        });
        // The phone is prefilled from the logged-in user but stays editable. getPhoneCode sends
        // whatever the field holds at tap time.
        mEt_Phone.setText(UserComponents.getUserInfo().getPhone());
        // The unit price comes from the stored "MarketPrice" preference. If none is stored it
        // shows 0.00, e.g. 1.5f becomes "1.50" (with a point in every locale, as computePrice parses
        // it). Setting it fires the watcher and therefore computePrice.
        mEt_SinglePrice.setText(String.format(Locale.US, "%.2f", SharedPrefsUtils.getFloatPreference(this, "MarketPrice", 0.0f)));
        // The protocol title becomes one clickable span covering its whole length and is appended
        // to the layout's existing text. LinkMovementMethod is needed for the span to receive taps
        // at all.
        String webLinkText = "《平台补给CCER协议》";
        SpannableString spStr = new SpannableString(webLinkText);
        ClickableSpan clickSpan = new LinkClickSpan(this,
                "平台补给CCER协议",
                "https://app.greenwalk.example/protocol");
        spStr.setSpan(clickSpan, 0, spStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTv_Protocol.append(spStr);
        mTv_Protocol.setMovementMethod(LinkMovementMethod.getInstance());
        // Only the submit button's background changes here; the button stays clickable. The
        // agreement check inside onClick is what actually blocks submission while the box is
        // unchecked.
        mCb_Agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Drawable drawable;
                    // The theme-aware getDrawable overload exists from API 21; older devices fall
                    // back to the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        drawable = getResources().getDrawable(R.drawable.carbon_action_fragment_light_bg, getTheme());
                    } else {
                        drawable = getResources().getDrawable(R.drawable.carbon_action_fragment_light_bg);
                    }
                    mTv_Submit.setBackgroundDrawable(drawable);
                } else {
                    Drawable drawable;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        drawable = getResources().getDrawable(R.drawable.carbon_action_fragment_light_bg1, getTheme());
                    } else {
                        drawable = getResources().getDrawable(R.drawable.carbon_action_fragment_light_bg1);
                    }
                    mTv_Submit.setBackgroundDrawable(drawable);
                }
            }
        });

    }

    /**
     * Single handler for four views, each wired through the debouncing listeners in
     * WantBuyActivity_ViewBinding.
     */
    @OnClick({R.id.activity_want_buy_phone_getcode, R.id.activity_want_buy_back, R.id.activity_want_buy_btn, R.id.activity_want_buy_single_price_tip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_want_buy_back:
                finish();
                break;
            case R.id.activity_want_buy_phone_getcode:
                // The phone must be non-empty and exactly 11 characters long; digits are not
                // checked. For example, a 10-character entry is rejected with the format message.
                if (TextUtils.isEmpty(mEt_Phone.getText().toString())) {
                    ToastUtils.showMessage(this, "手机号不能为空", false);
                    return;
                }
                if (mEt_Phone.getText().toString().length() != 11) {
                    ToastUtils.showMessage(this, "手机号格式不正确", false);
                    return;
                }
                // Disabled before the request so repeated taps cannot start parallel requests. It
                // is re-enabled on any failure or when the countdown finishes.
                mTv_GetCode.setEnabled(false);
                getPhoneCode();
                break;
            case R.id.activity_want_buy_btn:

                // Checks run in order: network, agreement, count, price, code, days. The first
                // failure returns. All but the agreement check show a toast, so an unchecked box
                // fails silently.
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    return;
                }
                // submitting requires agreeing to the protocol
                if (!mCb_Agree.isChecked()) {
                    return;
                }
                if (TextUtils.isEmpty(mEt_Count.getText().toString())) {
                    ToastUtils.showMessage(this, "数量不能为空", false);
                    return;
                }
                if (TextUtils.isEmpty(mEt_SinglePrice.getText().toString())) {
                    ToastUtils.showMessage(this, "收购单价不能为空", false);
                    return;
                }
                if (TextUtils.isEmpty(mEt_Code.getText().toString())) {
                    ToastUtils.showMessage(this, "验证码不能为空", false);
                    return;
                }
                if (TextUtils.isEmpty(mEt_Days.getText().toString())) {
                    ToastUtils.showMessage(this, "期限不能为空", false);
                    return;
                }
                submit();
                break;
            // Opens the dialog explaining how the market price and subsidy make up the unit price.
            case R.id.activity_want_buy_single_price_tip:
                comformOk();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while either field is empty or the count a lone ".", leaving the previous total on screen.
     * Example: count 3 and price 2.50 show "7.50".
     */
    private void computePrice() {
        if (TextUtils.isEmpty(mEt_Count.getText().toString()) || TextUtils.isEmpty(mEt_SinglePrice.getText().toString())
                || ".".equals(mEt_Count.getText().toString())) {
            return;
        }
        double count = Double.parseDouble(mEt_Count.getText().toString());
        double price = Double.parseDouble(mEt_SinglePrice.getText().toString());
        mTv_Price.setText(String.format("%.2f", (count * price)));
    }

    /**
     * Sends the order exactly as typed, with no numeric validation beyond the emptiness checks in
     * onClick.
     */
    private void submit() {

        String data = RequestComponent.init()
                .put("cnum", mEt_Count.getText().toString())
                .put("user_price", mEt_SinglePrice.getText().toString())
                .put("code", mEt_Code.getText().toString())
                .put("is_slt", mCb_Agree.isChecked() ? "1" : "2")
                .put("day", mEt_Days.getText().toString())
                .build();

        ITransactionsService service = RetrofitTUtils.getRetrofit().create(ITransactionsService.class);
        // The request runs on the io scheduler and delivers on the main thread, so the callbacks
        // below may update views and start activities.
        service
                .insertdeal(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel<SellDealModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the exception text in the toast, then logs it and reports it to
                        // the crash reporter.
                        ToastUtils.showMessage("服务器出错,请重试" + e.toString(), false);
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onNext(BaseModel<SellDealModel> result) {
                        if (result != null) {
                            // Code 0 means success. user_pay equal to 1 leads to
                            // ConfirmDealPasswordActivity; any other value leads to PayActivity.
                            // Both receive the order under "TransactionsBaseModel". This activity
                            // stays open until a CreateDealCompleteEvent arrives.
                            if (result.getCode() == 0) {
                                if (result.getResult().getUser_pay() == 1) {
                                    Intent intent = new Intent(WantBuyActivity.this, ConfirmDealPasswordActivity.class);
                                    intent.putExtra("TransactionsBaseModel", result.getResult().getOrder());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(WantBuyActivity.this, PayActivity.class);
                                    intent.putExtra("TransactionsBaseModel", result.getResult().getOrder());
                                    startActivity(intent);
                                }
                            } else {
                                ToastUtils.showMessage(result.getMessage(), false);
                            }
                        } else {
                            ToastUtils.showMessage("服务器返回数据错误，请重试", false);
                        }
                    }
                });
    }

    private void getPhoneCode() {
        // Shown before the request and hidden in onNext or onError. No path hides it in
        // onCompleted.
        showProgressDialog("获取验证码");
        IAuthService service = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        service
                .getVerificationCode(mEt_Phone.getText().toString())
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
                        // On failure: hide the dialog, stop any running countdown, restore the
                        // label, and re-enable the button so the user can retry.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.hide();
                        }
                        e.printStackTrace();
                        ToastUtils.showMessage("获取验证码错误请重试", false);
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
                        // A null body re-enables the button without starting a countdown.
                        if (codeResponseModel == null) {
                            mTv_GetCode.setEnabled(true);
                            ToastUtils.showMessage("服务器错误-null,请重试", false);
                        } else if (codeResponseModel.getCode() == 0) {
                            // 60 s countdown before another code can be requested
                            mCountDownTimer = new CountDownTimer(60000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Integer division of the remaining milliseconds. For example,
                                    // 59,999 ms shows "59" and 999 ms shows "0".
                                    mTv_GetCode.setText(millisUntilFinished / 1000 + "");
                                }

                                @Override
                                public void onFinish() {
                                    // Restores the label and is the only place that re-enables the
                                    // button after a successful request.
                                    mTv_GetCode.setText("验证");
                                    mTv_GetCode.setEnabled(true);
                                }
                            };
                            mCountDownTimer.start();
                        } else {
                            // A non-zero code is treated like an error: the button is re-enabled,
                            // any countdown is reset, and the server message is shown.
                            mTv_GetCode.setEnabled(true);
                            if (mCountDownTimer != null) {
                                mCountDownTimer.cancel();
                                mTv_GetCode.setText("验证");
                            }
                            ToastUtils.showMessage(codeResponseModel.getMessage(), false);
                        }
                    }
                });
    }

    /**
     * The first call builds a non-cancelable spinner, so the user cannot dismiss it while waiting.
     * Later calls only replace the title and message. If the dialog is already visible it is
     * hidden and shown again so the new text appears.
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
     * MAIN thread mode lets finish() run on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDealComplete(CreateDealCompleteEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick from touching views after destruction. Dismissing,
        // rather than hiding, the progress dialog releases its window along with the activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The decor view is passed only for layout parameters, with attachToRoot false, so
     * AlertDialog.Builder can host the inflated view. Both prices come from preferences with two
     * decimals, e.g. 1.5f becomes "1.50元/千克". A missing preference shows "0.00元/千克".
     */
    private void comformOk() {
        LayoutInflater inflater = getLayoutInflater();
        View dialog = inflater.inflate(R.layout.price_explain, (ViewGroup) getWindow().getDecorView(), false);
        TextView close;
        TextView marketPrice;
        TextView subsidy;
        close = (TextView) dialog.findViewById(R.id.ok_dialog_ok);
        marketPrice = (TextView) dialog.findViewById(R.id.price_explain_price1);
        subsidy = (TextView) dialog.findViewById(R.id.price_explain_price2);
        marketPrice.setText(String.format("%.2f", SharedPrefsUtils.getFloatPreference(this, "MarketPrice", 0.0f)) + "元/千克");
        subsidy.setText(String.format("%.2f", SharedPrefsUtils.getFloatPreference(this, "Subsidy", 0.0f)) + "元/千克");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialog);
        // show() creates and displays the dialog in one step. The result is stored so the close
        // listener above can dismiss it.
        mAlertDialog = builder.show();
    }
}
