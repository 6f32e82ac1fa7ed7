/*
 * Runs the payment step for an order handed over in the launching Intent: the user picks exactly
 * one of three payment checkboxes, and the choice is kept as a numeric channel. On confirm, the
 * order number and channel are sent to the server, and the string it returns is passed to the
 * Ping++ SDK, which shows its own payment screen. That screen's outcome comes back through
 * onActivityResult. On success the user profile is fetched again, saved and broadcast on EventBus
 * before the transaction record page opens and this screen closes.
 */
package info.lanreno.stepcounter.business.transaction.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pingplusplus.android.Pingpp;
import com.tencent.bugly.crashreport.CrashReport;

import info.lanreno.common.base.BaseActivity;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.model.event.CreateDealCompleteEvent;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthService;
import info.lanreno.stepcounter.requests.interfaces.ITransactionsService;
import info.lanreno.stepcounter.utils.NetUtil;
import info.lanreno.stepcounter.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
  @BindView(R.id.activity_pay_weixin) CheckBox mCB_Weixin;
  @BindView(R.id.activity_pay_alipay) CheckBox mCB_Alipay;
  @BindView(R.id.activity_pay_card) CheckBox mCB_Card;
  TransactionsBaseModel mTransactionsBaseModel;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay);
    ButterKnife.bind(this);

    mTransactionsBaseModel =(TransactionsBaseModel) getIntent().getSerializableExtra("TransactionsBaseModel");
    mCB_Weixin.setOnCheckedChangeListener(this);
    mCB_Alipay.setOnCheckedChangeListener(this);
    mCB_Card.setOnCheckedChangeListener(this);
    // Checking this box after the listeners are attached runs onCheckedChanged, so mPayType starts
    // at 2 rather than 0 even if the user never taps a box.
    mCB_Weixin.setChecked(true);
  }

  /**
   * Makes the three boxes act like radio buttons: the tapped box is always re-checked, even when
   * the tap tried to uncheck it, so one box stays selected. For example, tapping the Alipay box
   * while WeChat is checked leaves only Alipay checked and sets mPayType to 1.
   */
  @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // 暂时移除监听，避免互斥勾选时递归回调
    mCB_Weixin.setOnCheckedChangeListener(null);
    mCB_Alipay.setOnCheckedChangeListener(null);
    mCB_Card.setOnCheckedChangeListener(null);
    switch (buttonView.getId()){
      case R.id.activity_pay_weixin:
        mCB_Weixin.setChecked(true);
        mCB_Alipay.setChecked(false);
        mCB_Card.setChecked(false);
        mPayType=2;
        break;
      case R.id.activity_pay_alipay:
        mCB_Weixin.setChecked(false);
        mCB_Alipay.setChecked(true);
        mCB_Card.setChecked(false);
        mPayType=1;
        break;
      case R.id.activity_pay_card:
        mCB_Weixin.setChecked(false);
        mCB_Alipay.setChecked(false);
        mCB_Card.setChecked(true);
        mPayType=3;
        break;
    }
    // The listeners are attached again only after all three states are set, so later taps are
    // handled but the setChecked calls above do not start nested callbacks.
    mCB_Weixin.setOnCheckedChangeListener(this);
    mCB_Alipay.setOnCheckedChangeListener(this);
    mCB_Card.setOnCheckedChangeListener(this);
  }

  @OnClick({ R.id.activity_pay_back, R.id.activity_set_deal_password_btn })
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.activity_pay_back:
        finish();
        break;
      case R.id.activity_set_deal_password_btn:
        // With no network the request is not sent and only a toast is shown.
        if (!NetUtil.checkNetState()) {
          ToastUtils.showMessage("网络不给力，请检查网络设置", false);
          return;
        }
        submit();
        break;
    }
  }

  /**
   * Holds the channel code set by onCheckedChanged (2, 1 or 3 for the three boxes) and read by
   * submit.
   */
  private int mPayType;

  private void submit() {
    // The channel is sent as text, so a value of 2 becomes "2".
    String data = RequestComponent.init().put("orderno", mTransactionsBaseModel.getOrderno())
        .put("channel", "" + mPayType)
        .build();
    ITransactionsService service =
        RetrofitTUtils.getRetrofit().create(ITransactionsService.class);
    // The request runs on an IO thread, and results come back on the main thread, where toasts are
    // shown and the payment screen is started.
    service.pay(data)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<BaseModel<String>>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            CrashReport.postCatchedException(e);
            ToastUtils.showMessage("服务器出错,请重试" + e.toString(), false);
            e.printStackTrace();
          }

          @Override public void onNext(BaseModel<String> result) {
            if (result != null) {
              if (result.getCode() == 0) {
                // A code of 0 means the server accepted the order, and its result string goes
                // straight to the SDK. The SDK reports back through onActivityResult under
                // Pingpp.REQUEST_CODE_PAYMENT.
                Pingpp.createPayment(PayActivity.this, result.getResult());

              } else {
                ToastUtils.showMessage(result.getMessage(), false);
              }
            } else {
              ToastUtils.showMessage("服务器返回数据错误，请重试", false);
            }
          }
        });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // 支付页面返回处理
    if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
      // Any result code other than RESULT_OK is ignored without a message.
      if (resultCode == Activity.RESULT_OK) {
        String result = data.getExtras().getString("pay_result");
        /* 处理返回值
         * "success" - 支付成功，刷新用户信息
         * "fail"    - 支付失败
         * "cancel"  - 取消支付
         * "invalid" - 支付插件未安装
         * 其他      - 未知支付错误
         */
        if ("success".equals(result)) {
          // A successful payment does not close the screen here. It closes only after the profile
          // refresh below succeeds, and if the refresh fails the screen stays open with an error
          // toast.
          getUserInfo();
        } else if ("fail".equals(result)) {
          ToastUtils.showMessage("支付失败", false);
        } else if ("cancel".equals(result)) {
          ToastUtils.showMessage("取消支付", false);
        } else if ("invalid".equals(result)) {
          ToastUtils.showMessage("支付插件未安装", false);
        } else {
          ToastUtils.showMessage("未知支付错误", false);
        }
      }
    }
  }
  private void getUserInfo() {
    String data = RequestComponent.init().build();
    IAuthService service =
        RetrofitTUtils.getRetrofit().create(IAuthService.class);
    // The request uses the uid of the stored user.
    service.getUserInfo(UserComponents.getUserInfo().getUid(), data)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<BaseModel<UserInfoModel>>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            ToastUtils.showMessage("服务器出错,请重试" + e.toString(), false);
            e.printStackTrace();
            CrashReport.postCatchedException(e);
          }

          @Override public void onNext(BaseModel<UserInfoModel> result) {
            if (result != null) {
              if (result.getCode() == 0) {
                // The fresh profile is saved before it is posted, so subscribers that read it from
                // UserComponents see the same data. Then the transaction record page opens with 0,
                // CreateDealCompleteEvent is posted and the screen finishes.
                UserComponents.saveUser(result.getResult());
                EventBus.getDefault().post(result.getResult());
                ToastUtils.showMessage("支付成功", true);
                PageRouter.getPageRouter().goTransactionRecord(mActivity,0);
                EventBus.getDefault().post(new CreateDealCompleteEvent());
                finish();
              } else {

                ToastUtils.showMessage(result.getMessage(), false);
              }
            }else {
              ToastUtils.showMessage("服务器返回数据错误，请重试", false);
            }
          }
        });
  }
}
