/*
 * Binds a phone number to an account for a user who is not logged in, using the token and uid of a
 * UserInfoModel passed in the intent. The get-code button checks the network and an 11-character
 * phone, disables itself and calls getPhoneCode. getPhoneCode shows a reused progress dialog and,
 * on success, runs a 60-second countdown on the button label. The bind button checks network,
 * phone and code, then submit sends them and, on code 0, saves the returned user and routes on the
 * inherited mPageTo. Posting UserInfoCompleteEvent finishes this screen through its own onEvent,
 * and onDestroy unregisters from EventBus and releases the timer and dialog.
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
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.business.step.activity.MainActivity;
import info.lanreno.stepcounter.business.transaction.activity.SaleAssetsActivity;
import info.lanreno.stepcounter.business.transaction.activity.WantBuyActivity;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.model.event.LoginEvent;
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

public class BindPhoneActivity extends BaseActivity {
    @BindView(R.id.activity_bind_phone_phone)
    EditText mEt_Phone;
    @BindView(R.id.activity_bind_phone_code_btn)
    TextView mTv_GetCode;
    @BindView(R.id.activity_bind_phone_code)
    EditText mEt_Code;
    /**
     * Created lazily by showProgressDialog and reused for every code request. It is hidden rather
     * than dismissed after a response so it can be shown again, and is dismissed only in
     * onDestroy.
     */
    ProgressDialog mProgressDialog;
    /**
     * Holds the latest countdown, started after a successful code request. It is null until the
     * first success and is cancelled on a later failure or in onDestroy.
     */
    CountDownTimer mCountDownTimer;
    /**
     * Supplies the token and uid that submit sends. It is read from the "UserInfoModel"
     * serializable extra, so the caller must put it there before starting this screen.
     */
    UserInfoModel mUserInfoModel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
        // Registration lets onEvent finish this screen when a UserInfoCompleteEvent is posted,
        // including the posts made by submit itself. It is paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        mUserInfoModel = (UserInfoModel) getIntent().getSerializableExtra("UserInfoModel");
    }

    @OnClick({R.id.activity_bind_phone_back, R.id.activity_bind_phone_code_btn, R.id.activity_bind_phone_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_bind_phone_back:
                finish();
                break;
            case R.id.activity_bind_phone_code_btn:
                // The checks run in order, and the first one that fails shows a toast and returns.
                // The button therefore stays enabled and no request is made.
                if(!NetUtil.checkNetState()){
                    ToastUtils.showMessage("网络不给力，请检查网络设置",false);
                    return;
                }
                if(TextUtils.isEmpty(mEt_Phone.getText().toString())){
                    ToastUtils.showMessage(this,"手机号不能为空",false);
                    return;
                }
                // Only the length is checked. "1380013800" (10 characters) is rejected, but any 11
                // characters, digits or not, go on to the request.
                if(mEt_Phone.getText().toString().length()!=11){
                    ToastUtils.showMessage(this,"手机号格式不正确",false);
                    return;
                }
                // Disabled before the request so repeat taps cannot start a second one.
                // getPhoneCode enables it again on an error, on a null or refused response, or
                // when the countdown ends.
                mTv_GetCode.setEnabled(false);
                getPhoneCode();
                break;
            case R.id.activity_bind_phone_btn:
                // Here phone and code are only checked for emptiness. This button is never
                // disabled, so each tap that passes the checks sends another bind request.
                if(!NetUtil.checkNetState()){
                    ToastUtils.showMessage("网络不给力，请检查网络设置",false);
                    return;
                }
                if(TextUtils.isEmpty(mEt_Phone.getText().toString())){
                    ToastUtils.showMessage(this,"手机号不能为空",false);
                    return;
                }
                if(TextUtils.isEmpty(mEt_Code.getText().toString())){
                    ToastUtils.showMessage(this,"验证码不能为空",false);
                    return;
                }
                submit();
                break;
        }
    }
    private void submit() {
        // Builds the request body from the raw phone and code text through RequestComponent. The
        // token and uid travel as separate arguments to bindPhoneNoLogin.
        String data = RequestComponent.init()
                .put("phone", mEt_Phone.getText().toString())
                .put("code", mEt_Code.getText().toString())
                .build();
        IAuthService service = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        // The call runs on the io scheduler and delivers its callbacks on the main thread. Every
        // callback touches views, shows toasts or starts activities, so they must run on the main
        // thread.
        service.bindPhoneNoLogin(data, mUserInfoModel.getToken(), mUserInfoModel.getUid()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel<UserInfoModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only shows a toast with the exception text and reports the
                        // exception to Bugly. The screen stays open so the user can retry.
                        ToastUtils.showMessage("服务器出错,请重试"+e.toString(),false);
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onNext(BaseModel<UserInfoModel> response) {
                        if (response != null) {
                            // Code 0 means success; any other code shows the server's message and
                            // leaves the screen open. On success the user is saved before routing,
                            // so the next page can read the saved data.
                            if (response.getCode() == 0) {
                                UserComponents.saveUser(response.getResult());//存储个人信息
                                // Routing depends on mPageTo, inherited from BaseActivity. If it
                                // matches none of the four page ids, the user is saved but nothing
                                // navigates and no event is posted, so this screen stays open.
                                if (mPageTo == WantBuyActivity.PageId) {
                                    //未设置交易密码时跳转到 设置交易密码页面
                                    if ("false".equals(response.getResult().getHas_trade_password())) {
                                        // This branch posts no event, so this screen is not
                                        // finished here. The literal "false" is compared exactly,
                                        // so any other value, including null, takes the else
                                        // branch.
                                        PageRouter.getPageRouter().bindTradePassword(BindPhoneActivity.this, mPageTo, null);
                                    } else {
                                        PageRouter.getPageRouter().goWantBuy(BindPhoneActivity.this);
                                        // The UserInfoCompleteEvent reaches this activity's own
                                        // onEvent, which finishes it after the buy page has been
                                        // started. The same pairing of navigation then event
                                        // recurs in each branch below.
                                        EventBus.getDefault().post(new UserInfoCompleteEvent());
                                        //通知登录完成
                                        EventBus.getDefault().post(new LoginEvent());
                                    }
                                } else if (mPageTo == MainActivity.PAGE_ID) {
                                    //未登录状态下跳转界面
                                    Intent intent = new Intent(BindPhoneActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    EventBus.getDefault().post(new LoginEvent());
                                    EventBus.getDefault().post(new UserInfoCompleteEvent());
                                } else if (mPageTo == WalletActivity.PageId) {
                                    Intent intent = new Intent(BindPhoneActivity.this, WalletActivity.class);
                                    startActivity(intent);
                                    EventBus.getDefault().post(new LoginEvent());
                                    EventBus.getDefault().post(new UserInfoCompleteEvent());
                                } else if (mPageTo == SaleAssetsActivity.PageId) {
                                    // Passes the TransactionsBaseModel extra that this screen
                                    // received on to the sale page unchanged.
                                    PageRouter.getPageRouter().goSaleAssets(BindPhoneActivity.this,
                                            (TransactionsBaseModel) getIntent().getSerializableExtra("TransactionsBaseModel"));
                                    EventBus.getDefault().post(new LoginEvent());
                                    EventBus.getDefault().post(new UserInfoCompleteEvent());
                                }
                            } else {
                                ToastUtils.showMessage(response.getMessage(), false);
                            }
                        } else {
                            // A null body is handled like a failure: a toast is shown, but nothing
                            // is saved and there is no navigation.
                            ToastUtils.showMessage("服务器返回错误-null,请重试",false);
                        }
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getPhoneCode(){
        // The dialog appears only for the code request; submit shows none.
        showProgressDialog("获取验证码");
        IAuthService service= RetrofitTUtils.getRetrofit().create(IAuthService.class);
        // Sends only the raw phone text. The response is read just for its code and message.
        service.getVerificationCode(mEt_Phone.getText().toString())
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
                                   // Hides instead of dismissing, so showProgressDialog can show
                                   // the same instance again.
                                   if(mProgressDialog!=null&&mProgressDialog.isShowing()){
                                       mProgressDialog.hide();
                                   }
                                   e.printStackTrace();
                                   ToastUtils.showMessage("获取验证码错误请重试",false);
                                   // A timer exists only if an earlier request succeeded.
                                   // Cancelling it and resetting the label to "验证" stops an old
                                   // countdown from overwriting the text or re-enabling the button
                                   // later.
                                   if(mCountDownTimer!=null){
                                       mCountDownTimer.cancel();
                                       mTv_GetCode.setText("验证");
                                   }
                                   // Always re-enabled here, because the click handler disabled it
                                   // before the request.
                                   mTv_GetCode.setEnabled(true);
                               }

                               @Override
                               public void onNext(BaseModel<String> codeResponseModel) {
                                   if(mProgressDialog!=null&&mProgressDialog.isShowing()){
                                       mProgressDialog.hide();
                                   }
                                   if(codeResponseModel==null){
                                       mTv_GetCode.setEnabled(true);
                                       ToastUtils.showMessage("服务器错误-null,请重试",false);
                                   }else if(codeResponseModel.getCode()==0){
                                       // Counts 60000 ms in 1000 ms ticks while the button stays
                                       // disabled. Each tick writes the whole seconds left: for
                                       // example 45300 ms gives 45300 / 1000 = 45, shown as "45".
                                       mCountDownTimer = new CountDownTimer(60000, 1000) {
                                           @Override
                                           public void onTick(long millisUntilFinished) {
                                               mTv_GetCode.setText(millisUntilFinished / 1000 + "");
                                           }

                                           @Override
                                           public void onFinish() {
                                               // Restores the label and re-enables the button,
                                               // ending the disabled period that began in onClick.
                                               mTv_GetCode.setText("验证");
                                               mTv_GetCode.setEnabled(true);
                                           }
                                       };
                                       // The timer is stored in the field before it starts, so
                                       // onError, a later refusal and onDestroy can cancel it.
                                       mCountDownTimer.start();
                                   }else{
                                       // A non-zero code is a refusal. The button is freed at once
                                       // and any earlier countdown is stopped before the server
                                       // message is shown.
                                       mTv_GetCode.setEnabled(true);
                                       if(mCountDownTimer!=null){
                                           mCountDownTimer.cancel();
                                           mTv_GetCode.setText("验证");
                                       }
                                       ToastUtils.showMessage(codeResponseModel.getMessage(),false);
                                   }
                               }
                           }
                );
    }

    /**
     * 显示loading框
     */
    private void showProgressDialog(String content){
        // The dialog is built once; later calls only change its title and message. It is not
        // cancelable by the user, so only response handling or onDestroy closes it.
        if(mProgressDialog==null){
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle(content);
            mProgressDialog.setMessage(content + ",敬请等待...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(false);
        }else{
            mProgressDialog.setTitle(content);
            mProgressDialog.setMessage(content + ",敬请等待...");
        }
        // If the dialog is already visible, hiding and showing it again redisplays it with the new
        // title and message.
        if(mProgressDialog.isShowing()){
            mProgressDialog.hide();
            mProgressDialog.show();
        }else{
            mProgressDialog.show();
        }
    }

    /**
     * Runs on the main thread because finish must be called there. Any UserInfoCompleteEvent
     * closes this screen, whether it was posted here or elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoCompleteEvent event) {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity. Cancelling the timer
        // stops its ticks from writing to released views, and dismissing the dialog keeps its
        // window from leaking.
        EventBus.getDefault().unregister(this);
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }
}
