/*
 * Lets the user withdraw money to the bank card stored in their cached profile. onCreate fills the
 * bank, holder name, card tail and phone from UserComponents, and onClick validates input before
 * it either requests an SMS code through getPhoneCode or posts the withdrawal through submit. A
 * successful withdrawal chains into getUserInfo, which saves the refreshed profile and posts it on
 * the EventBus, and then into comformOk, whose dialog closes the screen. All three requests go
 * through IAuthService on an IO thread and handle replies on the main thread. The code button's
 * enabled state and mCountDownTimer are shared between onClick and the code-request callbacks,
 * which re-enable the button on failure or when the countdown ends.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthService;
import info.lanreno.stepcounter.utils.NetUtil;
import info.lanreno.stepcounter.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 提现
 */

public class WithdrawalsActivity extends BaseActivity
{
    /**
     * The views are filled in by ButterKnife.bind in onCreate, and none of them may be read before
     * that call.
     */
    @BindView(R.id.activity_withdrawals_money)
    EditText             mEt_Money;
    @BindView(R.id.activity_withdrawals_pwd)
    EditText             mEt_pwd;
    @BindView(R.id.activity_withdrawals_phone)
    EditText             mEt_Phone;
    @BindView(R.id.activity_withdrawals_code)
    EditText             mEt_Code;
    @BindView(R.id.activity_withdrawals_bank)
    TextView             mTv_Bank;
    @BindView(R.id.activity_withdrawals_name)
    TextView             mTv_Name;
    @BindView(R.id.activity_withdrawals_card)
    TextView             mTv_Card;
    /**
     * Also the click target for requesting a code. It is disabled while a request or countdown is
     * running, and its label is replaced by the seconds left.
     */
    @BindView(R.id.activity_withdrawals_getcode)
    TextView             mTv_GetCode;
    /**
     * Created lazily by showProgressDialog and reused afterwards. The code callbacks hide it, and
     * onDestroy dismisses it.
     */
    ProgressDialog         mProgressDialog;
    /**
     * Holds the success dialog so that its button's listener can check whether it is showing and
     * dismiss it.
     */
    AlertDialog            mAlertDialog;
    public static final int PageId = 140005;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        // bind must follow setContentView, because the views are looked up in the inflated layout.
        ButterKnife.bind(this);
        // The profile can be missing, and then the fields keep their layout defaults. An empty
        // bank name falls back to an unknown-bank label.
        if (UserComponents.getUserInfo() != null)
        {
            mTv_Bank.setText(TextUtils.isEmpty(UserComponents.getUserInfo().getBankname()) ? "未知银行" : UserComponents.getUserInfo().getBankname());
            mTv_Name.setText(UserComponents.getUserInfo().getBankcard_name());
            // Shows only the card's tail, so 6222021234 is displayed with the label followed by
            // 1234.
            mTv_Card.setText("尾号 " + subNum(UserComponents.getUserInfo().getBankcard_number()));
            mEt_Phone.setText(UserComponents.getUserInfo().getPhone());
        }
    }

    /**
     * Returns the last four characters of val, the whole string if it has four or fewer, and an
     * empty string for null or empty input. For example, 12345678 gives 5678 and 123 gives 123.
     */
    private String subNum(String val)
    {
        if (TextUtils.isEmpty(val))
            return "";
        else
        {
            if (val.length() > 4)
                return val.substring(val.length() - 4);
            else
                return val;
        }
    }

    /**
     * Handles the four clicks bound by the annotation. Each validation failure shows a toast and
     * returns before any network call, so in those paths the code button is never disabled.
     */
    @OnClick({ R.id.activity_withdrawals_back, R.id.activity_withdrawals_forget, R.id.activity_withdrawals_btn,
            R.id.activity_withdrawals_getcode })
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.activity_withdrawals_forget:
                Intent intent = new Intent(mActivity, ConfirmPhoneForChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_withdrawals_getcode:
                // The network check runs first, so no field-validation toast appears while
                // offline.
                if (!NetUtil.checkNetState())
                {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    return;
                }
                if (TextUtils.isEmpty(mEt_Phone.getText().toString()))
                {
                    ToastUtils.showMessage(this, "手机号不能为空", false);
                    return;
                } else if (mEt_Phone.getText().toString().length() != 11)
                {
                    ToastUtils.showMessage(this, "手机号格式不正确", false);
                    return;
                } else
                {
                    // Disabled before the request so that repeated taps cannot start another one.
                    // getPhoneCode's callbacks re-enable it.
                    mTv_GetCode.setEnabled(false);
                    getPhoneCode();
                }
                break;
            case R.id.activity_withdrawals_btn:
                if (!NetUtil.checkNetState())
                {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    return;
                }
                if (TextUtils.isEmpty(mEt_Money.getText().toString()))
                {
                    ToastUtils.showMessage(this, "提现金额不能为空", false);
                    mEt_Money.requestFocus();
                    return;
                } else
                {
                    // The amount is compared as an int. Values below 10 or above 1000 are
                    // rejected, so 10 and 1000 both pass.
                    if (Integer.parseInt(mEt_Money.getText().toString()) < 10)
                    {
                        ToastUtils.showMessage(this, "提现金额必须大于10", false);
                        mEt_Money.requestFocus();
                        return;
                    } else if (Integer.parseInt(mEt_Money.getText().toString()) > 1000)
                    {
                        ToastUtils.showMessage(this, "提现金额必须小于1000", false);
                        mEt_Money.requestFocus();
                        return;
                    }
                }
                // Only checks that a password was entered. Its correctness comes back from the
                // server through the reply to submit.
                if (TextUtils.isEmpty(mEt_pwd.getText()))
                {
                    ToastUtils.showMessage(this, "交易密码不能为空", false);
                    return;
                }
                // The phone is required here, even though submit sends only the code, the password
                // and the amount.
                if (TextUtils.isEmpty(mEt_Phone.getText().toString()))
                {
                    ToastUtils.showMessage(this, "手机号不能为空", false);
                    mEt_Phone.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(mEt_Code.getText().toString()))
                {
                    ToastUtils.showMessage(this, "验证码不能为空", false);
                    mEt_Code.requestFocus();
                    return;
                }

                // Reached only when every check above has passed.
                submit();

                break;
            case R.id.activity_withdrawals_back:
                finish();
                break;
        }
    }

    /**
     * Builds the body from the code, password and amount with RequestComponent and posts it with
     * wdmoney. Code 0 moves on to getUserInfo. Code 101006 clears and focuses the password field.
     * Any other code shows the server message. No progress dialog is shown for this request.
     */
    private void submit()
    {
        String data = RequestComponent.init()
                                      .put("code", mEt_Code.getText().toString())
                                      .put("pay_password", mEt_pwd.getText().toString())
                                      .put("money", mEt_Money.getText().toString())
                                      .build();

        IAuthService service = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        Observable<BaseModel<String>> observable = service.wdmoney(data);
        observable.subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Subscriber<BaseModel<String>>()
                  {
                      @Override
                      public void onCompleted()
                      {

                      }

                      @Override
                      public void onError(Throwable e)
                      {
                          // Reports the exception to the crash reporter, then shows the exception
                          // text to the user.
                          CrashReport.postCatchedException(e);
                          ToastUtils.showMessage("服务器出错,请重试" + e.toString(), false);
                          e.printStackTrace();
                      }

                      @Override
                      public void onNext(BaseModel<String> stringBaseModel)
                      {
                          if (stringBaseModel != null)
                          {
                              if (stringBaseModel.getCode() == 0)
                              {
                                  // The success dialog appears only after the refreshed profile
                                  // arrives, not directly on this reply.
                                  getUserInfo();
                              } else if (stringBaseModel.getCode() == 101006)
                              {
                                  // Only this code clears the password field and puts focus back
                                  // on it before the server message is shown.
                                  mEt_pwd.setText("");
                                  mEt_pwd.requestFocus();
                                  ToastUtils.showMessage(stringBaseModel.getMessage(), false);
                              } else
                              {
                                  ToastUtils.showMessage(stringBaseModel.getMessage(), false);
                              }
                          } else
                          {
                              ToastUtils.showMessage("服务器返回错误-null,请重试", false);
                          }
                      }
                  });
    }


    /**
     * Requests an SMS code for the phone field and shows the progress dialog until a reply or an
     * error arrives. On code 0 it starts a 60-second countdown on the button. Every other outcome
     * restores the button so the user can try again.
     */
    private void getPhoneCode()
    {
        showProgressDialog("获取验证码");

        IAuthService service = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        Observable<BaseModel<String>> observable = service.getVerificationCode(mEt_Phone.getText().toString());
        observable.subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Subscriber<BaseModel<String>>()
                  {
                      @Override
                      public void onCompleted()
                      {
                          System.out.println("onCompleted");
                      }

                      @Override
                      public void onError(Throwable e)
                      {
                          CrashReport.postCatchedException(e);
                          // hide keeps the dialog instance, which showProgressDialog reuses for
                          // the next request.
                          if (mProgressDialog != null && mProgressDialog.isShowing())
                              mProgressDialog.hide();
                          e.printStackTrace();
                          ToastUtils.showMessage("获取验证码错误请重试", false);

                          // Cancels a timer from an earlier request, if one exists, and restores
                          // the label before re-enabling the button.
                          if (mCountDownTimer != null)
                          {
                              mCountDownTimer.cancel();
                              mTv_GetCode.setText("验证");
                          }
                          mTv_GetCode.setEnabled(true);

                      }

                      @Override
                      public void onNext(BaseModel<String> codeResponseModel)
                      {
                          if (mProgressDialog != null && mProgressDialog.isShowing())
                              mProgressDialog.hide();
                          if (codeResponseModel == null)
                          {
                              mTv_GetCode.setEnabled(true);
                              ToastUtils.showMessage("服务器错误-null,请重试", false);
                          } else
                          {
                              if (codeResponseModel.getCode() == 0)
                              {
                                  //验证码已发送，开始60秒倒计时
                                  mCountDownTimer = new CountDownTimer(60 * 1000, 1 * 1000)
                                  {
                                      @Override
                                      public void onTick(long millisUntilFinished)
                                      {
                                          mTv_GetCode.setText(millisUntilFinished / 1000 + "");
                                      }

                                      @Override
                                      public void onFinish()
                                      {
                                          // The button stays disabled for the whole countdown, and
                                          // reaching the end makes it tappable again.
                                          mTv_GetCode.setText("验证");
                                          mTv_GetCode.setEnabled(true);
                                      }
                                  };
                                  mCountDownTimer.start();
                              } else
                              {
                                  mTv_GetCode.setEnabled(true);
                                  // A failed reply resets any earlier timer and label, as the
                                  // error path does.
                                  if (mCountDownTimer != null)
                                  {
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
     * Set when a code is accepted. It is cancelled on failure paths and in onDestroy, so it stops
     * updating the button once the screen is gone.
     */
    CountDownTimer mCountDownTimer;

    /**
     * Builds the dialog once, as a non-cancelable spinner, and afterwards only updates its title
     * and message. If the dialog is already showing, it is hidden and shown again. Otherwise it is
     * simply shown.
     */
    private void showProgressDialog(String content)
    {
        if (mProgressDialog == null)
        {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle(content);
            mProgressDialog.setMessage(content + ",敬请等待...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(false);
        } else
        {
            mProgressDialog.setTitle(content);
            mProgressDialog.setMessage(content + ",敬请等待...");
        }
        if (mProgressDialog.isShowing())
        {
            mProgressDialog.hide();
            mProgressDialog.show();
        } else
        {
            mProgressDialog.show();
        }
    }

    /**
     * Reloads the profile for the cached user's uid after a withdrawal. On code 0 the result is
     * saved to UserComponents and posted on the default EventBus for any subscribers, and then the
     * success dialog is shown. Otherwise a toast carries the server message.
     */
    private void getUserInfo()
    {
        String data = RequestComponent.init().build();

        IAuthService service = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        Observable<BaseModel<UserInfoModel>> observable = service.getUserInfo(
                UserComponents.getUserInfo().getUid(),
                data);
        observable.subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Subscriber<BaseModel<UserInfoModel>>()
                  {
                      @Override
                      public void onCompleted()
                      {

                      }

                      @Override
                      public void onError(Throwable e)
                      {
                          ToastUtils.showMessage("服务器出错,请重试" + e.toString(), false);
                          e.printStackTrace();
                          CrashReport.postCatchedException(e);
                      }

                      @Override
                      public void onNext(BaseModel<UserInfoModel> result)
                      {
                          if (result != null)
                          {
                              if (result.getCode() == 0)
                              {
                                  UserComponents.saveUser(result.getResult());
                                  EventBus.getDefault().post(result.getResult());
                                  comformOk();
                              } else
                              {
                                  ToastUtils.showMessage(result.getMessage(), false);
                              }
                          } else
                          {
                              ToastUtils.showMessage("服务器返回数据错误，请重试", false);
                          }
                      }
                  });
    }

    /**
     * Inflates ok_dialog with the decor view as parent only for layout params, since attach is
     * false. It then shows the layout in an AlertDialog whose button dismisses the dialog and
     * finishes the activity.
     */
    private void comformOk()
    {

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.ok_dialog, (ViewGroup) getWindow().getDecorView(), false);
        TextView close = (TextView) dialogView.findViewById(R.id.ok_dialog_ok);
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The activity finishes only if the dialog is still showing when the button is
                // tapped.
                if (mAlertDialog != null && mAlertDialog.isShowing())
                {
                    mAlertDialog.dismiss();
                    finish();
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(dialogView);

        mAlertDialog = builder.show();
    }

    /**
     * Cancels the countdown so its callbacks stop touching the views, and dismisses the progress
     * dialog so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

}
