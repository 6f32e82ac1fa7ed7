/*
 * Screen for binding a bank card: it collects card number, holder name, ID number, reserved phone
 * and an SMS code, then submits them. When the screen is created, a background task loads a map of
 * card-number prefixes to bank names from an asset. A text watcher then fills in the bank name as
 * the card number is typed. The get-code button checks the phone, disables itself, requests a code
 * and starts a 60-second countdown on success. Submit checks the fields and sends them through
 * IAuthService.bindBankCard. mProgressDialog and mCountDownTimer are created lazily, shared by the
 * code request callbacks and released in onDestroy.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import info.lanreno.common.base.BaseActivity;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthService;
import info.lanreno.stepcounter.utils.NetUtil;
import info.lanreno.stepcounter.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindBankCardActivity extends BaseActivity {

    @BindView(R.id.activity_bind_bank_card_cardid)
    EditText  mEt_Cardid;
    @BindView(R.id.activity_bind_bank_card_name)
    EditText  mEt_Name;
    @BindView(R.id.activity_bind_bank_card_num_id)
    EditText  mEt_Numid;
    @BindView(R.id.activity_bind_bank_card_phone)
    EditText  mEt_Phone;
    @BindView(R.id.activity_bind_bank_card_code)
    EditText  mEt_Code;
    @BindView(R.id.activity_bind_bank_name)
    EditText  mEt_BankName;
    @BindView(R.id.activity_bind_bank_card_getcode)
    TextView  mTv_GetCode;
    /**
     * Created on first use by showProgressDialog and reused afterwards; hidden between requests,
     * dismissed only in onDestroy.
     */
    ProgressDialog  mProgressDialog;
    /**
     * Set only when a code request succeeds; cancelled on a later failure and in onDestroy.
     */
    CountDownTimer  mCountDownTimer;
    /**
     * Maps card-number prefixes to bank names. It stays null until BankListTask finishes, and also
     * when loading fails, so the watcher checks it for null.
     */
    Map<String, String> mBankList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_card);
        ButterKnife.bind(this);
        mEt_Cardid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching starts only beyond 5 characters. Every key the text starts with
                // overwrites the bank name, so the last match in map iteration order wins. For
                // example, text "1234567" with a key "1234" sets that bank; no match leaves the
                // previous name in place.
                if (s.length() > 5&&mBankList!=null) {
                    for (String key : mBankList.keySet()) {
                        if (s.length() > 5 && s.toString().startsWith(key)) {
                            mEt_BankName.setText(mBankList.get(key));
                        }
                    }
                }
            }
        });
        // Loads the prefix map off the main thread, once per onCreate.
        BankListTask bankListTask = new BankListTask();
        bankListTask.execute();
    }

    /**
     * One handler for three buttons, bound through the generated view binding, dispatched on view
     * id.
     */
    @OnClick({R.id.activity_bind_bank_card_back,R.id.activity_bind_bank_card_getcode,R.id.activity_bind_bank_card_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_bind_bank_card_back:
                finish();
                break;
            case R.id.activity_bind_bank_card_getcode:
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    return;
                }
                if(TextUtils.isEmpty(mEt_Phone.getText().toString())){
                    ToastUtils.showMessage(this,"手机号不能为空",false);
                    return;
                }
                // Only the length is tested, so any 11 characters pass.
                if(mEt_Phone.getText().toString().length()!=11){
                    ToastUtils.showMessage(this,"手机号格式不正确",false);
                    return;
                }
                // Disabled before the request so repeated taps do not start another one. It is
                // enabled again on error, on a non-zero response code, or when the countdown ends.
                mTv_GetCode.setEnabled(false);
                getPhoneCode();
                break;
            // Submit checks that card, name, ID and phone are non-empty; it does not check the
            // code field or the phone length.
            case R.id.activity_bind_bank_card_btn:
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    return;
                }
                if(TextUtils.isEmpty(mEt_Cardid.getText().toString())){
                    ToastUtils.showMessage(this,"银行卡不能为空",false);
                    return;
                }
                if(TextUtils.isEmpty(mEt_Name.getText().toString())){
                    ToastUtils.showMessage(this,"银行卡主人姓名不能为空",false);
                    return;
                }
                if(TextUtils.isEmpty(mEt_Numid.getText().toString())){
                    ToastUtils.showMessage(this,"银行卡主人身份证号不能为空",false);
                    return;
                }
                if(TextUtils.isEmpty(mEt_Phone.getText().toString())){
                    ToastUtils.showMessage(this,"银行卡绑定手机号不能为空",false);
                    return;
                }
                submit();
                break;
        }
    }

    private void submit() {
        // build() turns the five fields into the single string that bindBankCard takes as its
        // argument.
        String data = RequestComponent.init()
            .put("card_number",             mEt_Cardid.getText().toString())
            .put("name",                    mEt_Name.getText().toString())
            .put("identity_number",    mEt_Numid.getText().toString())
            .put("reserve_phone",                   mEt_Phone.getText().toString())
            .put("code",                  mEt_Code.getText().toString())
            .build();

        IAuthService service = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        // The request runs on the io scheduler and the callbacks are delivered on the main thread,
        // so they can update views and finish the activity.
        service.bindBankCard(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<BaseModel<UserInfoModel>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // The exception text is shown to the user and the exception is also reported
                    // to Bugly.
                    ToastUtils.showMessage("服务器出错,请重试" + e.toString(), false);
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }

                @Override
                public void onNext(BaseModel<UserInfoModel> response) {
                    if (null != response) {
                        // Code 0 is success. The returned user replaces the stored one; any other
                        // code shows the server's message.
                        if (response.getCode() == 0) {
                            UserComponents.saveUser(response.getResult());
                            ToastUtils.showMessage("绑定成功", true);
                            // When the starting intent's "PageTo" extra equals
                            // WithdrawalsActivity.PageId, the withdrawals page opens before this
                            // one finishes. A missing extra reads as -1.
                            if (BindBankCardActivity.this.getIntent().getIntExtra("PageTo",-1) == WithdrawalsActivity.PageId){
                                PageRouter.getPageRouter().withdrawals(mActivity);
                            }
                            finish();
                        } else {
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
        IAuthService service = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        service.getVerificationCode(mEt_Phone.getText().toString()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseModel<String>>() {
            @Override
            public void onCompleted() {
                System.out.println("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    // hide() rather than dismiss(), so showProgressDialog can show the same
                    // instance again.
                    mProgressDialog.hide();
                }
                e.printStackTrace();
                ToastUtils.showMessage("获取验证码错误请重试", false);
                // Any countdown from an earlier request is stopped and the label reset before the
                // button is enabled again.
                if (null != mCountDownTimer) {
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
                        // Runs for 60,000 ms with a tick every 1,000 ms. The label shows whole
                        // seconds left; for example, 59,999 ms / 1000 = 59.
                        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                mTv_GetCode.setText(millisUntilFinished / 1000 + "");
                            }

                            @Override
                            public void onFinish() {
                                // The countdown ending is what lets a new code be requested.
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
                        ToastUtils.showMessage(codeResponseModel.getMessage(), false);
                    }
                }
            }
        });
    }

    /**
     * The dialog is built once; later calls only replace its title and message.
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
        // If the dialog is already showing, it is hidden and shown again so the new text is
        // displayed.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.show();
        } else {
            mProgressDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing to views after the activity is destroyed, and
        // dismissing avoids leaking the dialog's window.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Reads the "bank.plist" asset as a JSON object of string to string. It returns null on an
     * IOException and hands the result to the main thread in onPostExecute.
     */
    private class BankListTask extends AsyncTask<Void,Void,Map<String,String>> {

        @Override
        protected Map<String,String> doInBackground(Void... params) {
            InputStreamReader inputReader = null;
            Map<String, String> bankList = null;
            try {
                inputReader = new InputStreamReader(getResources().getAssets().open("bank.plist"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String json = "";
            // Lines are joined with no separator, so the whole file becomes one string before
            // parsing.
            while ((line = bufReader.readLine()) != null)
                json += line;

                Type type = new TypeToken<Map<String, String>>() {}.getType();
                Gson gson = new Gson();
                bankList = gson.fromJson(json, type);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the InputStreamReader also closes the asset stream it wraps.
                    if (inputReader != null) inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bankList;
        }

        @Override
        protected void onPostExecute(Map<String,String> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, the same thread as the text watcher that
            // reads mBankList.
            mBankList = result;
        }
    }
}
