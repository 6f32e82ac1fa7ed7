/*
 * Submits real-name verification (name, identity number, phone and an SMS code) and saves the user
 * the server returns. The get-code button checks the network and an 11-character phone, then
 * getPhoneCode shows a reused progress dialog and, on success, runs a 60-second countdown on the
 * button label. The submit button checks the network and that all four fields are filled before
 * submit sends them through bindRealname. On success the screen either opens the trade-password
 * page, or posts UserInfoCompleteEvent, which its own onEvent turns into finish. onDestroy
 * unregisters and releases the timer and dialog.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.app.ProgressDialog;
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
import info.lanreno.stepcounter.business.transaction.activity.WantBuyActivity;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.BaseModel;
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

public class CertificationActivity extends BaseActivity {
    @BindView(R.id.activity_certification_name)
    EditText mEt_Name;
    @BindView(R.id.activity_certification_card_id)
    EditText mEt_CardNum;
    @BindView(R.id.activity_certification_phone)
    EditText mEt_Phone;
    @BindView(R.id.activity_certification_code)
    EditText mEt_Code;
    /**
     * Built on first use by showProgressDialog and reused afterwards. Responses hide it, and only
     * onDestroy dismisses it.
     */
    ProgressDialog mProgressDialog;
    @BindView(R.id.activity_certification_phone_getcode)
    TextView mTv_GetCode;
    /**
     * Null until a code request first succeeds. Afterwards it holds the running or last countdown,
     * so failures and onDestroy can cancel it.
     */
    CountDownTimer mCountDownTimer;
    /**
     * Read in onCreate from the "PageFrom" int extra; it is 0 when the extra is absent.
     */
    private int mPageFrom;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        ButterKnife.bind(this);
        // Needed so onEvent can close this screen when submit, or any other code, posts
        // UserInfoCompleteEvent. It must be matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        mPageFrom=getIntent().getIntExtra("PageFrom",0);
    }
    @OnClick({R.id.activity_certification_back, R.id.activity_certification_phone_getcode, R.id.activity_certification_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_certification_back:
                finish();
                break;
            case R.id.activity_certification_phone_getcode:
                // The first failing check shows a toast and returns before the button is disabled,
                // so a rejected tap leaves it usable.
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    return;
                }
                if (TextUtils.isEmpty(mEt_Phone.getText().toString())) {
                    ToastUtils.showMessage(this, "手机号不能为空", false);
                    return;
                }
                // Only the character count is validated. A 12-character entry is refused, while
                // any 11 characters are sent as they are.
                if (mEt_Phone.getText().toString().length() != 11) {
                    ToastUtils.showMessage(this, "手机号格式不正确", false);
                    return;
                }
                // Blocks repeat taps while a request or countdown is active. It is enabled again
                // on a null, refused or failed response, or when the timer ends.
                mTv_GetCode.setEnabled(false);
                getPhoneCode();
                break;
            case R.id.activity_certification_btn:
                // Each field is only checked for emptiness, in the order name, identity number,
                // phone, code. The first empty field stops the submit with a toast naming it.
                if(!NetUtil.checkNetState()){
                    ToastUtils.showMessage("网络不给力，请检查网络设置",false);
                    return;
                }
                if(TextUtils.isEmpty(mEt_Name.getText().toString())){
                    ToastUtils.showMessage(this,"姓名不能为空",false);
                    return;
                }
                if(TextUtils.isEmpty(mEt_CardNum.getText().toString())){
                    ToastUtils.showMessage(this,"身份证号不能为空",false);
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
        // All four values go into one body built by RequestComponent. bindRealname takes nothing
        // else, unlike calls that also pass a token and uid.
        String data = RequestComponent.init()
                .put("phone", mEt_Phone.getText().toString())
                .put("code", mEt_Code.getText().toString())
                .put("realname", mEt_Name.getText().toString())
                .put("identity_number", mEt_CardNum.getText().toString())
                .build();
        IAuthService service = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        // Work is done on the io scheduler and the result is delivered on the main thread, where
        // the toasts, navigation and EventBus posts below must happen.
        service.bindRealname(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel<UserInfoModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only produce a toast with the exception text and a Bugly report.
                        // The screen stays open with its fields intact for another try.
                        ToastUtils.showMessage(CertificationActivity.this,"服务器出错,请重试"+e.toString(),false);
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onNext(BaseModel<UserInfoModel> response) {
                        if (response != null) {
                            // Only code 0 saves the returned user. Any other code shows the server
                            // message and changes nothing.
                            if (response.getCode() == 0) {
                                UserComponents.saveUser(response.getResult());//存储个人信息
                                //认证完姓名后跳转到 设置交易密码页面
                                if("false".equals(response.getResult().getHas_trade_password())){
                                    // The trade-password check comes first, whatever mPageTo is.
                                    // No event is posted in this branch, so this screen stays open
                                    // behind the trade-password page.
                                    PageRouter.getPageRouter().bindTradePassword(CertificationActivity.this,mPageTo,null);
                                }else{
                                    // Only the buy page gets an explicit navigation. For any other
                                    // mPageTo, the event alone closes this screen and the user
                                    // returns to the screen below it.
                                    if(mPageTo==WantBuyActivity.PageId){
                                        PageRouter.getPageRouter().goWantBuy(CertificationActivity.this);
                                    }
                                    // This post is caught by onEvent in this same activity, which
                                    // calls finish.
                                    EventBus.getDefault().post(new UserInfoCompleteEvent());
                                }
                            } else {
                                ToastUtils.showMessage(CertificationActivity.this,response.getMessage(),false);
                            }
                        } else {
                            // A null body gets its own message, and nothing is saved.
                            ToastUtils.showMessage(CertificationActivity.this,"服务器返回错误-null,请重试",false);
                        }
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getPhoneCode(){
        // Shows the shared dialog for the duration of the code request; the callbacks below hide
        // it.
        showProgressDialog("获取验证码");
        IAuthService service= RetrofitTUtils.getRetrofit().create(IAuthService.class);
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
                                   // Reports the exception before updating the UI, so the report
                                   // is sent even if a later step fails.
                                   CrashReport.postCatchedException(e);
                                   if(mProgressDialog!=null&&mProgressDialog.isShowing()){
                                       mProgressDialog.hide();
                                   }
                                   e.printStackTrace();
                                   ToastUtils.showMessage( CertificationActivity.this,"获取验证码错误请重试",false);
                                   // Stops a countdown left from an earlier success and puts back
                                   // the "验证" label, so the old timer cannot change the button
                                   // afterwards.
                                   if(mCountDownTimer!=null){
                                       mCountDownTimer.cancel();
                                       mTv_GetCode.setText("验证");
                                   }
                                   // Undoes the disable done in onClick, so the user can ask for a
                                   // code again.
                                   mTv_GetCode.setEnabled(true);
                               }

                               @Override
                               public void onNext(BaseModel<String> codeResponseModel) {
                                   if(mProgressDialog!=null&&mProgressDialog.isShowing()){
                                       mProgressDialog.hide();
                                   }
                                   if(codeResponseModel==null){
                                       mTv_GetCode.setEnabled(true);
                                       ToastUtils.showMessage(CertificationActivity.this,"服务器错误-null,请重试",false);
                                   }else if(codeResponseModel.getCode()==0){
                                       // Sixty seconds in one-second ticks; the label shows the
                                       // integer seconds remaining, so 59800 ms is shown as "59".
                                       mCountDownTimer = new CountDownTimer(60000, 1000) {
                                           @Override
                                           public void onTick(long millisUntilFinished) {
                                               mTv_GetCode.setText(millisUntilFinished / 1000 + "");
                                           }

                                           @Override
                                           public void onFinish() {
                                               // When the countdown ends, the label returns to "验证"
                                               // and the button works again.
                                               mTv_GetCode.setText("验证");
                                               mTv_GetCode.setEnabled(true);
                                           }
                                       };
                                       mCountDownTimer.start();
                                   }else{
                                       // The server refused the request: the button is re-enabled
                                       // and any earlier countdown is cancelled before its message
                                       // is shown.
                                       mTv_GetCode.setEnabled(true);
                                       if(mCountDownTimer!=null){
                                           mCountDownTimer.cancel();
                                           mTv_GetCode.setText("验证");
                                       }
                                       ToastUtils.showMessage(CertificationActivity.this,codeResponseModel.getMessage(),false);
                                   }
                               }
                           }
                );
    }

    /**
     * 显示loading框
     */
    private void showProgressDialog(String content){
        // Only the first call creates the dialog and sets its fixed options. Later calls just
        // replace the title and the message built from content.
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
        // Hiding and showing again redisplays a dialog that is already visible with the updated
        // text.
        if(mProgressDialog.isShowing()){
            mProgressDialog.hide();
            mProgressDialog.show();
        }else{
            mProgressDialog.show();
        }
    }

    /**
     * The MAIN thread mode ensures finish runs on the UI thread, even when the event is posted
     * from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoCompleteEvent event) {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so no event reaches this destroyed screen. The timer is cancelled and the
        // dialog dismissed so neither outlives the activity.
        EventBus.getDefault().unregister(this);
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }
}
