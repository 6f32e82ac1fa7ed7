/*
 * Changes the user's bound phone number through a two-step SMS check and returns the new number to
 * the caller. Both the code button and the submit button check the network and require an
 * 11-character phone field before making a call. A code request answered with code 0 starts a
 * 60-second countdown on the button label. Submitting sends the phone, the code and a few fixed
 * fields as JSON, encrypted with an RSA public key from the assets and Base64-encoded; on success
 * the number returned by the server goes into the result under PHONE. Both calls run on an IO
 * thread, report on the main thread and share one progress dialog, and server code 210011 makes
 * either one log the user out.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import info.lanreno.common.base.BaseActivity;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthService;
import info.lanreno.stepcounter.utils.NetUtil;
import info.lanreno.stepcounter.utils.RSAUtils;
import info.lanreno.stepcounter.utils.SharedPreUtil;
import info.lanreno.stepcounter.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyPhoneActivity extends BaseActivity{

    /**
     * Extra key under which the confirmed phone number is returned in the result intent.
     */
    public static final String PHONE = "Phone";
    @BindView(R.id.login_fragment_phone)EditText mET_Phone;
    @BindView(R.id.login_fragment_code)EditText mET_Code;
    @BindView(R.id.login_fragment_phone_code_btn)TextView mTV_Code_Btn;
    /**
     * Countdown shown on the code button after a successful code request; null until the first
     * one. It is cancelled on a failed request and in onDestroy.
     */
    CountDownTimer mCountDownTimer;
    /**
     * One dialog reused by both requests; created on first use in showProgressDialog and dismissed
     * in onDestroy.
     */
    ProgressDialog mProgressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_phone_activity);
        ButterKnife.bind(this);
    }

    /**
     * One handler for the back, code and submit buttons. Each check shows a toast and returns on
     * the first failure, so the order decides which message appears: network, then empty phone,
     * then length, then, for submit only, empty code.
     */
    @OnClick({R.id.modify_phone_activity_back,R.id.login_fragment_phone_code_btn,R.id.login_fragment_btn})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.modify_phone_activity_back:
                finish();
                break;
            case R.id.login_fragment_phone_code_btn:
                if(!NetUtil.checkNetState()){
                    ToastUtils.showMessage("网络不给力，请检查网络设置",false);
                    return;
                }
                if(TextUtils.isEmpty(mET_Phone.getText().toString())){
                    ToastUtils.showMessage(this,"手机号不能为空",false);
                    return;
                }
                // Only the character count is checked here, e.g. "13800000000" passes and a
                // 10-character entry is rejected.
                if(mET_Phone.getText().toString().length() != 11){
                    ToastUtils.showMessage(this,"手机号格式不正确",false);
                    return;
                }
                getPhoneCode();
                break;
            case R.id.login_fragment_btn:
                if(!NetUtil.checkNetState()){
                    ToastUtils.showMessage("网络不给力，请检查网络设置",false);
                    return;
                }
                if(TextUtils.isEmpty(mET_Phone.getText().toString())){
                    ToastUtils.showMessage(this,"手机号不能为空",false);
                    return;
                }
                if(mET_Phone.getText().toString().length() != 11){
                    ToastUtils.showMessage(this,"手机号格式不正确",false);
                    return;
                }
                if(TextUtils.isEmpty(mET_Code.getText().toString())){
                    ToastUtils.showMessage(this,"验证码不能为空",false);
                    return;
                }
                signIn();
                break;
        }
    }

    /**
     * Asks the server to send a code to the entered number. The dialog shown first is hidden again
     * in onNext or onError.
     */
    private void getPhoneCode(){
        showProgressDialog("获取验证码");
        IAuthService authService= RetrofitTUtils.getRetrofit().create(IAuthService.class);
        authService.getVerificationCode(mET_Phone.getText().toString())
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
                        if(mProgressDialog!=null && mProgressDialog.isShowing()){
                            mProgressDialog.hide();
                        }
                        e.printStackTrace();
                        ToastUtils.showMessage(ModifyPhoneActivity.this,"获取验证码错误请重试",false);
                        // The label goes back to the idle text only if a countdown was ever
                        // created; otherwise it already shows that text.
                        if(mCountDownTimer!=null){
                            mCountDownTimer.cancel();
                            mTV_Code_Btn.setText("验证");
                        }
                    }

                    @Override
                    public void onNext(BaseModel<String> codeResponseModel) {
                        if(mProgressDialog!=null && mProgressDialog.isShowing()){
                            mProgressDialog.hide();
                        }
                        // Four outcomes: a null body, code 0 (start the countdown), 210011 (the
                        // account is in use on another device, so log out), or any other code
                        // (stop the countdown and show the server's message).
                        if(codeResponseModel==null){
                            ToastUtils.showMessage(ModifyPhoneActivity.this,"服务器错误-null,请重试",false);
                        } else if(codeResponseModel.getCode()==0){
                            // 60 s countdown with one tick per second; the label shows whole
                            // seconds left, e.g. 45300 ms remaining prints "45". A countdown
                            // still running from an earlier tap is stopped first.
                            if(mCountDownTimer!=null){
                                mCountDownTimer.cancel();
                            }
                            mCountDownTimer = new CountDownTimer(60000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    mTV_Code_Btn.setText("" + millisUntilFinished / 1000);
                                }
                                public void onFinish() {
                                    mTV_Code_Btn.setText("验证");
                                }
                            };
                            mCountDownTimer.start();
                        }else if(codeResponseModel.getCode()==210011){
                            ToastUtils.showMessage(ModifyPhoneActivity.this,"您的帐号在另一台设备上登录了",false);
                            UserComponents.logout(ModifyPhoneActivity.this);
                        }else{
                            if(mCountDownTimer!=null){
                                mCountDownTimer.cancel();
                                mTV_Code_Btn.setText("验证");
                            }
                            ToastUtils.showMessage(ModifyPhoneActivity.this,codeResponseModel.getMessage(),false);
                        }
                    }
                });
    }

    /**
     * Submits the phone and code as one encrypted payload and, on code 0, returns the phone from
     * the server's user info.
     */
    private void signIn() {
        showProgressDialog("正在验证");
        IAuthService authService = RetrofitTUtils.getRetrofit().create(IAuthService.class);

        HashMap<String, String> request = new HashMap<>();
        request.put("phone", mET_Phone.getText().toString());
        request.put("code", mET_Code.getText().toString());
        request.put("name", "123");
        request.put("via", "1");
        // Timestamp in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
        request.put("t", System.currentTimeMillis() / 1000 + "");
        // Session token kept by SharedPreUtil; it goes inside the encrypted payload rather than as
        // a separate field.
        request.put("key", SharedPreUtil.getNetToken());

        Gson gson = new Gson();
        String jsonValue = gson.toJson(request);
        String body = "";
        //rsa加密
        try {
            // The PEM key is read from the assets on every submit. Base64.DEFAULT wraps the output
            // into lines and ends it with a newline.
            InputStream inputStream = getResources().getAssets().open("rsa_public_key.pem");
            PublicKey publicKey = RSAUtils.loadPublicKey(inputStream);
            body = Base64.encodeToString(RSAUtils.encryptData(jsonValue.getBytes(), publicKey), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If reading the key or encrypting failed, the exception was only printed and body is still
        // the empty string, which is sent as is.
        authService.signIn(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseModel<UserInfoModel>>() {
            @Override
            public void onCompleted() {
                System.out.println("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                CrashReport.postCatchedException(e);
                if(mProgressDialog!=null && mProgressDialog.isShowing()){
                    mProgressDialog.hide();
                }
                e.printStackTrace();
                ToastUtils.showMessage(ModifyPhoneActivity.this,"验证错误请重试",false);
            }

            @Override
            public void onNext(BaseModel<UserInfoModel> codeResponseModel) {
                if(mProgressDialog!=null && mProgressDialog.isShowing()){
                    mProgressDialog.hide();
                }
                if(codeResponseModel!=null){
                    // On success the result carries the phone from the server's response, not the
                    // text typed into the field.
                    if(codeResponseModel.getCode()==0){
                        Intent intent = new Intent();
                        intent.putExtra(PHONE,codeResponseModel.getResult().getPhone());
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }else if(codeResponseModel.getCode()==210011){
                        ToastUtils.showMessage(ModifyPhoneActivity.this,"您的帐号在另一台设备上登录了",false);
                        UserComponents.logout(ModifyPhoneActivity.this);
                    }else{
                        ToastUtils.showMessage(ModifyPhoneActivity.this,codeResponseModel.getMessage(),false);
                    }
                }else{
                    // A null body only shows a toast; the screen stays open so the user can try
                    // again.
                    ToastUtils.showMessage(ModifyPhoneActivity.this,"验证错误-null,请重试",false);
                }
            }
        });
    }

    /**
     * Creates the dialog on first use as a non-cancellable spinner; later calls change only its
     * title and message. For "正在验证" the message becomes "正在验证,敬请等待...". A dialog that is already
     * showing is hidden and shown again.
     */
    private void showProgressDialog(String content) {
        if(mProgressDialog ==null){
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle(content);
            mProgressDialog.setMessage(content + ",敬请等待...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(false);
        } else{
            mProgressDialog.setTitle(content);
            mProgressDialog.setMessage(content + ",敬请等待...");
        }
        if(mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.show();
        } else {
            mProgressDialog.show();
        }
    }

    /**
     * Cancelling the countdown stops onTick from writing to the button after the screen is gone.
     * The dialog is dismissed here because the callbacks only hide it, which leaves it attached to
     * the window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }
}
