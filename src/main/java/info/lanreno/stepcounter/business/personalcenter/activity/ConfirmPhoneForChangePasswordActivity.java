/*
 * Verifies the user by SMS code before the trade password can be changed. The phone field is
 * prefilled from the saved user. The get-code button requests a code through getVerificationCode
 * behind a progress dialog; on success a 60-second CountDownTimer shows the remaining seconds on
 * the button and re-enables it at the end. Submitting sends the entered code to getVerifyCode and,
 * on code 0, opens ChangePasswordActivity; this screen stays until ChangePasswordEvent arrives.
 * The button's enabled state, mCountDownTimer and mProgressDialog are shared by the click handler
 * and callbacks, and onDestroy cancels the timer and dismisses the dialog.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.bugly.crashreport.CrashReport;

import info.lanreno.common.base.BaseActivity;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.event.ChangePasswordEvent;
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

public class ConfirmPhoneForChangePasswordActivity extends BaseActivity {

    @BindView(R.id.activity_confirm_phone_for_change_password_code)
    EditText mEt_Code;

    @BindView(R.id.activity_confirm_phone_for_change_password_phone)
    EditText mEt_Phone;

    @BindView(R.id.activity_confirm_phone_for_change_password_phone_getcode)
    TextView mTv_GetCode;

    /**
     * Created lazily by showProgressDialog and reused for later requests. The callbacks hide it,
     * and onDestroy dismisses it.
     */
    ProgressDialog mProgressDialog;

    /**
     * Null until the first successful code request. Each later success replaces it with a new
     * timer.
     */
    CountDownTimer mCountDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_phone_for_change_password);
        ButterKnife.bind(this);
        // Needs a saved user from UserComponents, since getPhone is called on it unconditionally.
        mEt_Phone.setText(UserComponents.getUserInfo().getPhone());
        EventBus.getDefault().register(this);
    }

    @OnClick({R.id.activity_confirm_phone_for_change_password_back,
            R.id.activity_confirm_phone_for_change_password_phone_getcode,
            R.id.activity_confirm_phone_for_change_password_btn
    })
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.activity_confirm_phone_for_change_password_back:
                finish();
                break;

            case R.id.activity_confirm_phone_for_change_password_phone_getcode:
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    return;
                }

                if (TextUtils.isEmpty(mEt_Phone.getText().toString())) {
                    ToastUtils.showMessage(this, "手机号不能为空", false);
                    return;
                } else if (mEt_Phone.getText().toString().length() != 11) {
                    ToastUtils.showMessage(this, "手机号格式不正确", false);
                    return;
                }
                // Disabling before the request blocks repeat taps. It is re-enabled on error, on a
                // null reply, on a non-zero code, or when the countdown finishes.
                mTv_GetCode.setEnabled(false);
                getPhoneCode();// 获取验证码
                break;
            case R.id.activity_confirm_phone_for_change_password_btn:

                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    return;
                }

                // The phone must be non-empty here, but its length is not rechecked and submit
                // sends only the code.
                if (TextUtils.isEmpty(mEt_Phone.getText().toString())) {
                    ToastUtils.showMessage(this, "手机号不能为空", false);
                    return;
                }

                if (TextUtils.isEmpty(mEt_Code.getText().toString())) {
                    ToastUtils.showMessage(this, "验证码不能为空", false);
                    return;
                }

                submit();

                break;
        }

    }

    private void getPhoneCode() {
        showProgressDialog("获取验证码");
        IAuthService iAuthService = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        iAuthService.getVerificationCode(mEt_Phone.getText().toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel<String>>() {
                    @Override
                    public void onCompleted() {
                        // Nothing besides this console print happens on completion; all UI
                        // handling is in onNext and onError.
                        System.out.println("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // cancel progress dialog
                        CrashReport.postCatchedException(e);
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.hide();
                        e.printStackTrace();
                        ToastUtils.showMessage(mActivity, "获取验证码错误请重试", false);
                        // Cancels any countdown left from an earlier successful request and
                        // restores the button label.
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
                            ToastUtils.showMessage(mActivity, "服务器错误-null,请重试", false);

                        } else {

                            if (codeResponseModel.getCode() == 0) {
                                // Counts 60000 ms in 1000 ms ticks. Integer division shows whole
                                // seconds, so 45300 ms remaining displays "45".
                                mCountDownTimer = new CountDownTimer(60000, 1000) {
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
                                mTv_GetCode.setEnabled(true);
                                // Resets a countdown that may still be running from an earlier
                                // successful request before showing the server message.
                                if (mCountDownTimer != null) {
                                    mCountDownTimer.cancel();
                                    mTv_GetCode.setText("验证");
                                }
                                ToastUtils.showMessage(mActivity, codeResponseModel.getMessage(), false);
                            }
                        }
                    }
                });
    }

    /**
     * Sends only the entered code; the server is expected to tie it to the current session or
     * user.
     */
    private void submit() {
//        code	验证码
        String json = RequestComponent
                .init()
                .put("code", mEt_Code.getText().toString())
                .build();

        IAuthService iAuthService = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        iAuthService.getVerifyCode(json)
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
                    public void onNext(BaseModel<String> stringBaseModel) {
                        if (stringBaseModel != null) {
                            // Opens the password form without finishing this screen. That happens
                            // later in onPasswordChanged, once the new password is saved.
                            if (stringBaseModel.getCode() == 0) {
                                Intent intent = new Intent(mActivity, ChangePasswordActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtils.showMessage(stringBaseModel.getMessage(), false);
                            }
                        } else {
                            ToastUtils.showMessage("服务器返回错误-null,请重试", false);
                        }

                    }
                });
    }

    /**
     * The first call builds a non-cancelable spinner dialog; later calls only change its title and
     * message. The title gets the content, and the message gets the content with a suffix
     * appended.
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

        // If the dialog is already visible it is hidden and shown again, so it reappears with the
        // new title and message.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.show();
        } else {
            mProgressDialog.show();
        }
    }

    /**
     * Closes this screen when ChangePasswordActivity reports a successful reset, so the user does
     * not return to the verification step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPasswordChanged(ChangePasswordEvent changePasswordEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops onTick and onFinish from updating the button after the activity is
        // gone. Dismissing releases the dialog's window.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
