/*
 * Hosts the app's four-page main screen, a ViewPager whose pages stay in step with a row of four
 * bottom tab labels, and starts background work when the screen is created. onCreate binds views
 * and registers for login and logout events. It then requests market price and subsidy values,
 * which are stored in shared preferences. It sets up the pager and a screen-action receiver and
 * queues an authorization check and an update check on a Handler to run three seconds later. Tab
 * taps and page swipes both go through onClick, which moves the pager and redraws the tab icons
 * and colours, so the two can't drift apart.
 */
package info.lanreno.stepcounter.business.step.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sangbo.autoupdate.CheckVersion;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMShareAPI;

import info.lanreno.common.base.BaseActivity;
import info.lanreno.common.utils.SharedPrefsUtils;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.step.adapter.MainFragmentAdapter;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.MarketPriceModel;
import info.lanreno.stepcounter.model.event.LoginEvent;
import info.lanreno.stepcounter.model.event.LogoutEvent;
import info.lanreno.stepcounter.receiver.ScreenActionReceiver;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthorizationService;
import info.lanreno.stepcounter.requests.interfaces.ITransactionsService;
import info.lanreno.stepcounter.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity {

    public static final int PAGE_ID = 100001;

    /**
     * Bottom tab labels; each one's click is routed through onClick, and init and the page
     * listener trigger them to keep the highlighted tab matching the visible page.
     */
    @BindView(R.id.activity_main_bottom_step_action)
    TextView mTv_StepAtion;
    @BindView(R.id.activity_main_bottom_welfare_info)
    TextView mTv_WelfareInfo;
    @BindView(R.id.activity_main_bottom_personal_center)
    TextView mTv_PersonalCenter;
    @BindView(R.id.activity_main_bottom_transactions)
    TextView mTv_Transactions;

    @BindView(R.id.activity_main_viewpager)
    ViewPager mViewPager;

    @BindView(R.id.activity_main_radiogroup)
    RadioGroup mRadioGroup;

    @BindView(R.id.activity_main_radiogroup_personal_center)
    RadioButton mRadioButton_PersonalCenter;
    @BindView(R.id.activity_main_radiogroup_transactions)
    RadioButton mRadioButton_Transactions;
    @BindView(R.id.activity_main_radiogroup_welfare_info)
    RadioButton mRadioButton_WelfareInfo;
    @BindView(R.id.activity_main_radiogroup_step_action)
    RadioButton mRadioButton_StepAtion;

    /**
     * Delay in milliseconds before the queued authorization and update checks run, so they start
     * three seconds after onCreate rather than during it.
     */
    private static final int TASK_DELAY = 3000;

    /**
     * Supplies the four pages; the case numbers in onPageSelected and onClick (0 step, 1 welfare,
     * 2 transactions, 3 personal) must match the order this adapter returns them in.
     */
    MainFragmentAdapter mFragmentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        submit();
        init();

        // The receiver is registered against the Application context rather than this activity, so
        // its lifetime is not tied to this screen.
        ScreenActionReceiver screenActionReceiver = new ScreenActionReceiver();
        screenActionReceiver.registerScreenActionReceiver(getApplication());

        // Both messages go to mHander, which dispatches 2001 to authorization() and 2002 to
        // checkUpdate(); each fires once, TASK_DELAY ms after creation.
        mHander.sendEmptyMessageDelayed(2001, TASK_DELAY);
        mHander.sendEmptyMessageDelayed(2002, TASK_DELAY);
        SensorManager mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        Sensor stepCounter = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (stepCounter == null) {
            ToastUtils.showMessage(this, "该手机不支持记步功能");
        }
    }

    /**
     * init viewpager
     */
    private void init() {
        mFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mFragmentAdapter);
        // With four pages and a limit of 4, every page stays attached once created, so switching
        // tabs never recreates a fragment or loses its state.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe reaches the tabs by clicking the matching label. For example, a swipe to
                // page 2 calls mTv_Transactions.callOnClick(), which runs onClick and calls
                // setCurrentItem(2). ViewPager raises onPageSelected only when the item changes,
                // so re-selecting the page already shown does not loop back here.
                switch (position) {
                    case 0:
                        mTv_StepAtion.callOnClick();
                        break;
                    case 1:
                        mTv_WelfareInfo.callOnClick();
                        break;
                    case 2:
                        mTv_Transactions.callOnClick();
                        break;
                    case 3:
                        mTv_PersonalCenter.callOnClick();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Highlights the first tab and shows page 0 at startup; without this, no tab would show
        // its selected icon until the user tapped or swiped.
        mTv_StepAtion.performClick();
    }


    @OnClick({R.id.activity_main_bottom_step_action, R.id.activity_main_bottom_welfare_info, R.id.activity_main_bottom_transactions, R.id.activity_main_bottom_personal_center})
    public void onClick(View view) {
        // Layout params are read before any icon changes so they can be written back after the
        // switch.
        PercentRelativeLayout.LayoutParams layoutParams_StepAction = (PercentRelativeLayout.LayoutParams) mTv_StepAtion.getLayoutParams();
        PercentRelativeLayout.LayoutParams layoutParams_WelfareInfo = (PercentRelativeLayout.LayoutParams) mTv_WelfareInfo.getLayoutParams();
        PercentRelativeLayout.LayoutParams layoutParams_PersonalCenter = (PercentRelativeLayout.LayoutParams) mTv_PersonalCenter.getLayoutParams();
        PercentRelativeLayout.LayoutParams layoutParams_Transactions = (PercentRelativeLayout.LayoutParams) mTv_Transactions.getLayoutParams();
        Drawable drawable_step_select;
        Drawable drawable_step_unselect;
        Drawable drawable_welfare_select;
        Drawable drawable_welfare_unselect;
        Drawable drawable_personal_select;
        Drawable drawable_personal_unselect;
        Drawable drawable_transactions_select;
        Drawable drawable_transactions_unselect;
        switch (view.getId()) {
            case R.id.activity_main_bottom_step_action:
                mViewPager.setCurrentItem(0);

                drawable_step_select = this.getResources().getDrawable(R.drawable.icon_navigation_step_action_select);
                // setCompoundDrawables draws nothing for a drawable whose bounds are still empty,
                // so every icon is given its minimum size as bounds before it is attached above
                // the text.
                drawable_step_select.setBounds(0, 0, drawable_step_select.getMinimumWidth(), drawable_step_select.getMinimumHeight());
                mTv_StepAtion.setCompoundDrawables(null, drawable_step_select, null, null);

                drawable_welfare_unselect = this.getResources().getDrawable(R.drawable.icon_navigation_welfare_info_unselect);
                drawable_welfare_unselect.setBounds(0, 0, drawable_welfare_unselect.getMinimumWidth(), drawable_welfare_unselect.getMinimumHeight());
                mTv_WelfareInfo.setCompoundDrawables(null, drawable_welfare_unselect, null, null);

                drawable_transactions_unselect = this.getResources().getDrawable(R.drawable.icon_navigation_transactions_unselect);
                drawable_transactions_unselect.setBounds(0, 0, drawable_transactions_unselect.getMinimumWidth(), drawable_transactions_unselect.getMinimumHeight());
                mTv_Transactions.setCompoundDrawables(null, drawable_transactions_unselect, null, null);

                drawable_personal_unselect = this.getResources().getDrawable(R.drawable.icon_navigation_personal_center_unselect);
                drawable_personal_unselect.setBounds(0, 0, drawable_personal_unselect.getMinimumWidth(), drawable_personal_unselect.getMinimumHeight());
                mTv_PersonalCenter.setCompoundDrawables(null, drawable_personal_unselect, null, null);

                mTv_StepAtion.setTextColor(getResources().getColor(R.color.colorPrimary));
                mTv_WelfareInfo.setTextColor(getResources().getColor(R.color.radio_text_color));
                mTv_PersonalCenter.setTextColor(getResources().getColor(R.color.radio_text_color));
                mTv_Transactions.setTextColor(getResources().getColor(R.color.radio_text_color));
                break;
            case R.id.activity_main_bottom_welfare_info:
                // Same pattern as the step case, with the welfare tab as the selected one.
                mViewPager.setCurrentItem(1);

                drawable_step_unselect = this.getResources().getDrawable(R.drawable.icon_navigation_step_action_unselect);
                drawable_step_unselect.setBounds(0, 0, drawable_step_unselect.getMinimumWidth(), drawable_step_unselect.getMinimumHeight());
                mTv_StepAtion.setCompoundDrawables(null, drawable_step_unselect, null, null);

                drawable_welfare_select = this.getResources().getDrawable(R.drawable.icon_navigation_welfare_info_select);
                drawable_welfare_select.setBounds(0, 0, drawable_welfare_select.getMinimumWidth(), drawable_welfare_select.getMinimumHeight());
                mTv_WelfareInfo.setCompoundDrawables(null, drawable_welfare_select, null, null);

                drawable_transactions_unselect = this.getResources().getDrawable(R.drawable.icon_navigation_transactions_unselect);
                drawable_transactions_unselect.setBounds(0, 0, drawable_transactions_unselect.getMinimumWidth(), drawable_transactions_unselect.getMinimumHeight());
                mTv_Transactions.setCompoundDrawables(null, drawable_transactions_unselect, null, null);

                drawable_personal_unselect = this.getResources().getDrawable(R.drawable.icon_navigation_personal_center_unselect);
                drawable_personal_unselect.setBounds(0, 0, drawable_personal_unselect.getMinimumWidth(), drawable_personal_unselect.getMinimumHeight());
                mTv_PersonalCenter.setCompoundDrawables(null, drawable_personal_unselect, null, null);

                mTv_StepAtion.setTextColor(getResources().getColor(R.color.radio_text_color));
                mTv_WelfareInfo.setTextColor(getResources().getColor(R.color.colorPrimary));
                mTv_PersonalCenter.setTextColor(getResources().getColor(R.color.radio_text_color));
                mTv_Transactions.setTextColor(getResources().getColor(R.color.radio_text_color));
                break;
            case R.id.activity_main_bottom_transactions:
                // Same pattern, with the transactions tab as the selected one.
                mViewPager.setCurrentItem(2);
                drawable_step_unselect = this.getResources().getDrawable(R.drawable.icon_navigation_step_action_unselect);
                drawable_step_unselect.setBounds(0, 0, drawable_step_unselect.getMinimumWidth(), drawable_step_unselect.getMinimumHeight());
                mTv_StepAtion.setCompoundDrawables(null, drawable_step_unselect, null, null);

                drawable_welfare_unselect = this.getResources().getDrawable(R.drawable.icon_navigation_welfare_info_unselect);
                drawable_welfare_unselect.setBounds(0, 0, drawable_welfare_unselect.getMinimumWidth(), drawable_welfare_unselect.getMinimumHeight());
                mTv_WelfareInfo.setCompoundDrawables(null, drawable_welfare_unselect, null, null);

                drawable_transactions_select = this.getResources().getDrawable(R.drawable.icon_navigation_transactions_select);
                drawable_transactions_select.setBounds(0, 0, drawable_transactions_select.getMinimumWidth(), drawable_transactions_select.getMinimumHeight());
                mTv_Transactions.setCompoundDrawables(null, drawable_transactions_select, null, null);

                drawable_personal_unselect = this.getResources().getDrawable(R.drawable.icon_navigation_personal_center_unselect);
                drawable_personal_unselect.setBounds(0, 0, drawable_personal_unselect.getMinimumWidth(), drawable_personal_unselect.getMinimumHeight());
                mTv_PersonalCenter.setCompoundDrawables(null, drawable_personal_unselect, null, null);

                mTv_StepAtion.setTextColor(getResources().getColor(R.color.radio_text_color));
                mTv_WelfareInfo.setTextColor(getResources().getColor(R.color.radio_text_color));
                mTv_PersonalCenter.setTextColor(getResources().getColor(R.color.radio_text_color));
                mTv_Transactions.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case R.id.activity_main_bottom_personal_center:
                // Same pattern, with the personal-center tab as the selected one.
                mViewPager.setCurrentItem(3);

                drawable_step_unselect = this.getResources().getDrawable(R.drawable.icon_navigation_step_action_unselect);
                drawable_step_unselect.setBounds(0, 0, drawable_step_unselect.getMinimumWidth(), drawable_step_unselect.getMinimumHeight());
                mTv_StepAtion.setCompoundDrawables(null, drawable_step_unselect, null, null);

                drawable_welfare_unselect = this.getResources().getDrawable(R.drawable.icon_navigation_welfare_info_unselect);
                drawable_welfare_unselect.setBounds(0, 0, drawable_welfare_unselect.getMinimumWidth(), drawable_welfare_unselect.getMinimumHeight());
                mTv_WelfareInfo.setCompoundDrawables(null, drawable_welfare_unselect, null, null);

                drawable_transactions_unselect = this.getResources().getDrawable(R.drawable.icon_navigation_transactions_unselect);
                drawable_transactions_unselect.setBounds(0, 0, drawable_transactions_unselect.getMinimumWidth(), drawable_transactions_unselect.getMinimumHeight());
                mTv_Transactions.setCompoundDrawables(null, drawable_transactions_unselect, null, null);

                drawable_personal_select = this.getResources().getDrawable(R.drawable.icon_navigation_personal_center_select);
                drawable_personal_select.setBounds(0, 0, drawable_personal_select.getMinimumWidth(), drawable_personal_select.getMinimumHeight());
                mTv_PersonalCenter.setCompoundDrawables(null, drawable_personal_select, null, null);

                mTv_StepAtion.setTextColor(getResources().getColor(R.color.radio_text_color));
                mTv_WelfareInfo.setTextColor(getResources().getColor(R.color.radio_text_color));
                mTv_PersonalCenter.setTextColor(getResources().getColor(R.color.colorPrimary));
                mTv_Transactions.setTextColor(getResources().getColor(R.color.radio_text_color));
                break;
        }
        // Passing the params back through setLayoutParams requests a new layout pass, so the
        // labels are re-measured after their top icons were swapped.
        mTv_StepAtion.setLayoutParams(layoutParams_StepAction);
        mTv_WelfareInfo.setLayoutParams(layoutParams_WelfareInfo);
        mTv_PersonalCenter.setLayoutParams(layoutParams_PersonalCenter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow();

    }

    public void onBackPressed() {
        // The task is moved to the background first, then the default back handling runs on this
        // activity.
        moveTaskToBack(true);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the sharing SDK as well, so share or login flows it started
        // from this activity can receive their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hook run by LoginEventBus before anything else reacts to a login; it currently does nothing.
     */
    public void onUserLogin() {

    }

    /**
     * Hook run by LogoutEventBus just before the activity finishes.
     */
    public void onUserLogout() {

    }

    /**
     * Delivered on the main thread, so it is safe to call finish() here; a logout always closes
     * this screen after the hook runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LogoutEventBus(LogoutEvent message) {
        onUserLogout();
        finish();
    }

    /**
     * Delivered on the main thread; only forwards to the onUserLogin hook.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginEventBus(LoginEvent message) {
        onUserLogin();
    }

    /**
     * Calls the authorization endpoint off the main thread and handles the reply on the main
     * thread. A body of exactly "0" closes this activity; any other string, including an empty
     * one, leaves it open. Errors are only reported to the crash service, so a failed call also
     * leaves the screen open.
     */
    private void authorization() {
        IAuthorizationService authorizationService = RetrofitTUtils.getRetrofit().create(IAuthorizationService.class);
        authorizationService.authorization()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onNext(String stringBaseModel) {
                        if ("0".equals(stringBaseModel)) {
                            finish();
                        }
                    }
                });
    }

    private void checkUpdate() {
        // The static checkUrl must be set before update() is called, because update() runs against
        // whatever URL is stored there at that moment.
        CheckVersion.checkUrl = Constant.host("https://api.update-host.example/") + "app/update2";
        CheckVersion.update(this, false);
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity
     * and runs both delayed tasks on the main thread. Message 2001 triggers authorization() and
     * 2002 triggers checkUpdate(); any other what value is ignored.
     */
    Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // authorization check
                case 2001:
                    authorization();
                    break;
                // update check
                case 2002:
                    checkUpdate();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the default EventBus would keep a
        // reference to this destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the request payload string with RequestComponent and sends it to the transactions
     * service on the io scheduler, with results handled on the main thread. The fetch runs once
     * per onCreate; its outcome only affects shared preferences, not this screen's views.
     */
    private void submit() {
        String data = RequestComponent.init()
                .build();
        ITransactionsService service = RetrofitTUtils.getRetrofit().create(ITransactionsService.class);
        service.getParam(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel<MarketPriceModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CrashReport.postCatchedException(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseModel<MarketPriceModel> result) {
                        // Values are stored only when a non-null reply carries code 0. Any other
                        // code, or a failed request, leaves the previously stored MarketPrice and
                        // Subsidy floats unchanged.
                        if (result != null && result.getCode() == 0) {
                            SharedPrefsUtils.setFloatPreference(MainActivity.this,
                                    "MarketPrice", result.getResult().getMarket_price());
                            SharedPrefsUtils.setFloatPreference(MainActivity.this,
                                    "Subsidy", result.getResult().getSubsidy());
                        }
                    }
                });
    }
}
