/*
 * Lets the user set a new trade password by entering it twice and sending both values to
 * IAuthService.resetTradePassword as a JSON body built with RequestComponent. The request runs on
 * the IO scheduler and its result is handled on the main thread. On code 0 the returned user is
 * saved through UserComponents and a ChangePasswordEvent is posted. The screen closes through its
 * own onPasswordChanged subscriber rather than a direct finish. The same event also closes
 * ConfirmPhoneForChangePasswordActivity if it is still registered.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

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
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;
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

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Confirmation field: it must match mEt_Pwd exactly before submit runs, and its text is sent
     * as trade_password_confirmation.
     */
    @BindView(R.id.activity_change_password_pwd2)
    EditText mEt_Pwd_Repeat;

    @BindView(R.id.activity_change_password_pwd)
    EditText mEt_Pwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        // Needed so onPasswordChanged receives ChangePasswordEvent; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @OnClick({R.id.activity_change_password_back, R.id.activity_change_password_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_change_password_back:
                finish();
                break;
            case R.id.activity_change_password_btn:
                // The checks run in order: network, then each field non-empty, then equality. The
                // first failure shows a toast and returns, so no request is made.
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    return;
                }
                if (TextUtils.isEmpty(mEt_Pwd.getText().toString())) {
                    ToastUtils.showMessage(this, "密码不能为空", false);
                    return;
                }
                if (TextUtils.isEmpty(mEt_Pwd_Repeat.getText().toString())) {
                    ToastUtils.showMessage(this, "请重复交易密码", false);
                    return;
                }
                // String.equals compares the raw text, so for example "abc " and "abc" count as a
                // mismatch.
                if (!mEt_Pwd.getText().toString().equals(mEt_Pwd_Repeat.getText().toString())) {
                    ToastUtils.showMessage(this, "两次密码不一致", false);
                    return;
                }
                submit();
                break;
        }

    }

    private void submit() {

        // Both fields are read again here rather than passed in, so the request sends whatever the
        // fields hold when the button is tapped.
        String json = RequestComponent
                .init()
                .put("trade_password", mEt_Pwd.getText().toString())
                .put("trade_password_confirmation", mEt_Pwd_Repeat.getText().toString())
                .build();

        IAuthService iAuthService = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        iAuthService.resetTradePassword(json)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel<UserInfoModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The toast includes the exception text, and the error is also reported to
                        // Bugly through CrashReport.
                        ToastUtils.showMessage("服务器出错,请重试" + e.toString(), false);
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onNext(BaseModel<UserInfoModel> response) {
                        if (response != null) {
                            // Only code 0 counts as success. Any other code shows the server's
                            // message and leaves the screen open for another try.
                            if (response.getCode() == 0) {
                                ToastUtils.showMessage("密码重置成功", true);
                                UserComponents.saveUser(response.getResult());
                                // This event is what finishes this activity (via
                                // onPasswordChanged) and the phone-verification screen beneath it.
                                EventBus.getDefault().post(new ChangePasswordEvent());
                            } else {
                                ToastUtils.showMessage(response.getMessage(), false);
                            }
                        } else {
                            ToastUtils.showMessage("服务器返回错误-null,请重试", false);
                        }
                    }
                });
    }

    /**
     * MAIN thread mode guarantees finish runs on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPasswordChanged(ChangePasswordEvent changePasswordEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
