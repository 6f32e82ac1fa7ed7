/*
 * Shows a step-tracking dashboard: today's steps, distance and carbon figures, cumulative totals,
 * a horizontal strip of days and a pop-up month calendar, over drifting cloud images.
 * onActivityCreated fixes a six-month date window that both the day strip and the calendar use.
 * init then loads history for that window into mDaySteps, which day clicks and calendar picks read
 * to fill the today panel. While started, the fragment is bound to PedometerService and polls it
 * through Messengers every TIME_INTERVAL ms; each reply reports the current step count and, while
 * mStepMode is true, refreshes the today panel. EventBus user events and a successful carbon-asset
 * exchange refresh the cumulative figures.
 */
package info.lanreno.stepcounter.business.step.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

import info.lanreno.common.components.RequestCallback;
import info.lanreno.common.utils.SharedPrefsUtils;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.business.common.view.ShareView;
import info.lanreno.stepcounter.business.step.adapter.StepMonthAdapter;
import info.lanreno.stepcounter.components.CurrentDayStepCompoents;
import info.lanreno.stepcounter.components.PrimeDayDisableDecorator;
import info.lanreno.stepcounter.components.ReportStepComponents;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.DaliyStepResponseModel;
import info.lanreno.stepcounter.model.EachDayStepsModel;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.model.WrapUserInfoModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IStepService;
import info.lanreno.stepcounter.service.PedometerService;
import info.lanreno.stepcounter.utils.DensityUtil;
import info.lanreno.stepcounter.utils.NetUtil;
import info.lanreno.stepcounter.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements Handler.Callback so that both delayHandler and the reply Messenger route their
 * messages into the same handleMessage below.
 */
public class StepFragment extends Fragment implements Handler.Callback {
    /**
     * Moment the fragment's activity was created; the date window and the initial month label are
     * derived from it, and it is assigned only in onActivityCreated.
     */
    private DateTime mCurrentDate;
    @BindView(R.id.main_step_fragment_month)
    TextView mTv_Mouth;
    @BindView(R.id.main_step_fragment_recyclerview)
    RecyclerView mRecyclerView;
    private PopupWindow mDateWindow;
    StepMonthAdapter mAdapter;
    /**
     * First day of the month three months before mCurrentDate; lower bound for the history
     * request, the adapter and the calendar.
     */
    private DateTime mStartDate;
    /**
     * Last day of the month two months after mCurrentDate; upper bound matching mStartDate.
     */
    private DateTime mEndDate;
    /**
     * Daily records from the last successful history load, keyed by the DateformatDate2 strings
     * that day clicks and calendar picks look up; null until that load succeeds for a logged-in
     * user.
     */
    HashMap<String, DaliyStepResponseModel.DaliyStep> mDaySteps;
    @BindView(R.id.main_step_fragment_main_all_data_cumulative_mileage_num)
    TextView mTv_AllData_Mileage;
    @BindView(R.id.main_step_fragment_main_all_data_cumulative_arbon_num)
    TextView mTv_AllData_Arbon;
    @BindView(R.id.main_step_fragment_main_all_data_cumulative_asset_num)
    TextView mTv_AllData_Asset;
    @BindView(R.id.main_step_fragment_main_mileage_num)
    TextView mCurrentMileage;
    @BindView(R.id.main_step_fragment_main_today_data_step)
    TextView mCurrentStep;
    @BindView(R.id.main_step_fragment_main_today_data_carbon)
    TextView mCurrentCarbon;
    @BindView(R.id.main_step_fragment_cloud_1)
    ImageView mIv_Cloud_1;
    @BindView(R.id.main_step_fragment_cloud_2)
    ImageView mIv_Cloud_2;
    @BindView(R.id.main_step_fragment_cloud_3)
    ImageView mIv_Cloud_3;
    View mRoot;
    TranslateAnimation mTranslateAnimation;
    private PopupWindow mTipWindow;
    @BindView(R.id.main_step_fragment_main_possible_asset)
    TextView mTv_ChangeAsset;
    /**
     * Built on each successful history load and fed the daily records; the month button refuses to
     * open the calendar while it or mDaySteps is null.
     */
    PrimeDayDisableDecorator mPrimeDayDisableDecorator;
    /**
     * Delay in milliseconds between receiving a service reply and sending the next request.
     */
    private long TIME_INTERVAL = 500;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.main_step_fragment, container, false);
        // ButterKnife fills the @BindView fields from the inflated root; init relies on them, so
        // it must run after this.
        ButterKnife.bind(this, mRoot);
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Date date = new Date();
        mCurrentDate = new DateTime(date);
        // Example: with mCurrentDate in month M, the window runs from day 1 of M-3 to the last day
        // of M+2, six calendar months; Joda carries the year across January and December.
        mStartDate = mCurrentDate.plusMonths(-3).dayOfMonth().withMinimumValue();
        mEndDate = mCurrentDate.plusMonths(2).dayOfMonth().withMaximumValue();
        // init needs both window dates and the bound views, so it must follow the assignments
        // above.
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding happens on every start; the reply loop begins once onServiceConnected sends the
        // first request.
        setupService();
        // EventBus throws when a subscriber registers twice, so registration is skipped if it is
        // already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the register in onStart, so onGetUser only receives events while the
        // fragment is started.
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        // The label uses Joda's 1-based month, e.g. month 3 gives "3月".
        mTv_Mouth.setText(mCurrentDate.getMonthOfYear() + "月");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        // Each cloud slides horizontally from 100 px left of its start to the full screen width,
        // restarting from the left each cycle; the three durations (60 s, 40 s, 80 s) give them
        // different speeds.
        mTranslateAnimation = new TranslateAnimation(-100, w_screen, 0, 0);
        mTranslateAnimation.setDuration(60 * 1000);
        mTranslateAnimation.setRepeatCount(Integer.MAX_VALUE);
        mTranslateAnimation.setRepeatMode(Animation.RESTART);
        mIv_Cloud_1.startAnimation(mTranslateAnimation);

        TranslateAnimation mTranslateAnimation1 = new TranslateAnimation(-100, w_screen, 0, 0);
        mTranslateAnimation1.setDuration(40 * 1000);
        mTranslateAnimation1.setRepeatCount(Integer.MAX_VALUE);
        mTranslateAnimation1.setRepeatMode(Animation.RESTART);
        mIv_Cloud_2.startAnimation(mTranslateAnimation1);

        TranslateAnimation mTranslateAnimation2 = new TranslateAnimation(-100, w_screen, 0, 0);
        mTranslateAnimation2.setDuration(80 * 1000);
        mTranslateAnimation2.setRepeatCount(Integer.MAX_VALUE);
        mTranslateAnimation2.setRepeatMode(Animation.RESTART);
        mIv_Cloud_3.startAnimation(mTranslateAnimation2);

        // delayHandler must exist before any service reply arrives, since handleMessage schedules
        // the next poll on it.
        delayHandler = new Handler(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter spans the same mStartDate to mEndDate window as the history request and the
        // calendar.
        mAdapter = new StepMonthAdapter(mStartDate, mEndDate, getActivity());
        mRecyclerView.setAdapter(mAdapter);


        // Each item view's tag holds a day as epoch milliseconds in string form; the tag is
        // formatted with DateformatDate2 and matched against the mDaySteps keys.
        mAdapter.setOnClick(new StepMonthAdapter.OnClickListener() {
            @Override
            public void onClick(View v, int positon) {
                v.setSelected(true);
                // Before history has loaded, mDaySteps is null and a click only selects the view;
                // a day with no record leaves the panel unchanged.
                if (null != mDaySteps) {
                    for (String date : mDaySteps.keySet()) {
                        if (Constant.DateformatDate2.format(new Date(Long.parseLong(v.getTag().toString()))).equals(date)) {
                            setCurrentDay(mDaySteps.get(date));
                            // Viewing a recorded day keeps live service updates from overwriting
                            // the panel.
                            mStepMode = false;
                        }
                    }
                }
                // Clicking today turns live updates back on, even when today had a record and
                // mStepMode was just cleared above.
                if (Constant.DateformatDate2.format(new Date(Long.parseLong(v.getTag().toString()))).equals(Constant.DateformatDate2.format(new Date()))) {
                    mStepMode = true;
                }

            }
        });
        // Starts the asynchronous history load; results arrive later in its callback.
        initStepHistory();


        // Disables the exchange button when walk_ccers minus walk_carbon_assets is below 0.1,
        // empty strings counting as 0. Example: "1.05" and "1.0" give 0.05, so the button is
        // disabled; a non-numeric string throws NumberFormatException here.
        if ((TextUtils.isEmpty(UserComponents.getUserInfo().getWalk_ccers()) ? 0 : Float.parseFloat(UserComponents.getUserInfo().getWalk_ccers())) - (TextUtils.isEmpty(UserComponents.getUserInfo().getWalk_carbon_assets()) ? 0 : Float.parseFloat(UserComponents.getUserInfo().getWalk_carbon_assets())) < 0.1) {
            mTv_ChangeAsset.setEnabled(false);
        }
    }

    private void setCurrentDay(DaliyStepResponseModel.DaliyStep daliyStep) {
        // A day without a record, passed as null from a failed map lookup, is shown as zero steps,
        // zero carbon and zero distance.
        if (null == daliyStep) {
            daliyStep = new DaliyStepResponseModel().new DaliyStep();
            daliyStep.setCcers("0");
            daliyStep.setData("0");
            daliyStep.setKm("0");
        }
        mCurrentStep.setText("今日步数:" + daliyStep.getData());
        mCurrentCarbon.setText("今日碳减排:" + daliyStep.getCcers() + "kg");
        mCurrentMileage.setText(daliyStep.getKm());
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the day strip jumps without animation to today's entry and selects it.
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        setPosition(ca, false);
    }

    @OnClick({R.id.main_step_fragment_month, R.id.main_step_fragment_main_tip, R.id.main_step_fragment_main_possible_asset, R.id.main_step_fragment_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_step_fragment_month:
                // Both fields are set only by a successful history load for a logged-in user, so
                // until then the calendar is refused with a wait message.
                if (null == mDaySteps || null == mPrimeDayDisableDecorator) {
                    ToastUtils.showMessage(getActivity(), "请等待数据初始化完成", false);
                    return;
                }
                // Creates the calendar pop-up on first use, or dismisses the existing one so it
                // can be shown again below.
                getPopupWindow();
                MaterialCalendarView materialCalendarView = (MaterialCalendarView) mDateWindow.getContentView().findViewById(R.id.calendarView);
                // The decorator is added on every open, using whichever instance the latest
                // history load produced.
                materialCalendarView.addDecorator(mPrimeDayDisableDecorator);
                materialCalendarView.refreshDrawableState();
                mDateWindow.showAtLocation(view, Gravity.TOP, 0, 0);
                break;
            case R.id.main_step_fragment_main_tip:
                getTipPopupWindow();
                // The tip is shown at the top with 120 dp offsets converted to pixels for the
                // current screen density.
                mTipWindow.showAtLocation(view, Gravity.TOP, DensityUtil.dip2px(getActivity(), 120), DensityUtil.dip2px(getActivity(), 120));
                break;
            case R.id.main_step_fragment_share:
                // Without a network connection a message is shown and nothing else runs; the
                // exchange case below uses the same check.
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    return;
                }
                // The share target URL carries the user's id and today's date formatted with
                // DateformatDate.
                ShareAction shareAction = new ShareAction(getActivity())
                        .withTitle("厉害了，word碳")
                        .withText("哩话？走路、骑车都能减排？还等撒子，找到合适买家赶紧卖掉吧，记录低碳行为动作，大家一起积攒碳减排量啊~")
                        .withTargetUrl("https://www.stepapp.example/app/action/daliy/" + String.format("?userId=%s&date=%s",
                                UserComponents.getUserInfo().getUid(), Constant.DateformatDate.format(new Date())));
                // An empty avatar falls back to the bundled default image; otherwise the avatar
                // string is handed to UMImage as it is.
                if (TextUtils.isEmpty(UserComponents.getUserInfo().getAvatar())) {
                    shareAction.withMedia(new UMImage(getActivity(), R.drawable.icon_default_mem));
                } else {
                    shareAction.withMedia(new UMImage(getActivity(), UserComponents.getUserInfo().getAvatar()));
                }
                ShareView shareView = new ShareView(getActivity(), shareAction);
                shareView.show(mRoot);
                break;
            case R.id.main_step_fragment_main_possible_asset:
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    return;
                }
                IStepService service = RetrofitTUtils.getRetrofit().create(IStepService.class);
                // Logged-out users only get a message.
                if (UserComponents.isLogin()) {
                    EachDayStepsModel eachDayStepsModel = CurrentDayStepCompoents.getCurrentDayStep();
                    // The "IsReport" preference decides the path: when set, today's steps are
                    // submitted directly; otherwise a page is opened in CommonActivity and nothing
                    // is submitted.
                    if (SharedPrefsUtils.getBooleanPreference(getActivity(), "IsReport", false)) {
                        // The body carries the user id, today's step count (0 when no current-day
                        // record exists) and the current time in whole seconds.
                        String data = RequestComponent.init()
                                .put("userId", UserComponents.getUserInfo().getUid())
                                .put("data", "" + (null == eachDayStepsModel ? 0 : eachDayStepsModel.getSteps()))
                                .put("time", "" + Integer.parseInt(System.currentTimeMillis() / 1000 + ""))
                                .build();
                        // The request runs on the IO scheduler and its callbacks on the main
                        // thread, so they can touch views and show toasts.
                        service.submitCarbonAsset2(data).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<BaseModel<WrapUserInfoModel>>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        CrashReport.postCatchedException(e);
                                        e.printStackTrace();
                                        ToastUtils.showMessage(getActivity(), "兑换错误,请重试", false);
                                    }

                                    @Override
                                    public void onNext(BaseModel<WrapUserInfoModel> result) {
                                        if (null != result) {
                                            // Code 0 means success and reloads the history so
                                            // totals and daily records reflect the exchange; code
                                            // 210011 shows a message and logs the user out; any
                                            // other code shows the server's message.
                                            if (result.getCode() == 0) {
                                                ToastUtils.showMessage(getActivity(), result.getMessage(), true);
                                                initStepHistory();
                                            } else if (result.getCode() == 210011) {
                                                ToastUtils.showMessage(getActivity(), "您的帐号在另一台设备上登录了", false);
                                                UserComponents.logout(getActivity());
                                            } else {
                                                ToastUtils.showMessage(getActivity(), result.getMessage(), false);
                                            }

                                        } else {
                                            ToastUtils.showMessage(getActivity(), "服务器返回错误-2", false);
                                        }
                                    }
                                });
                    } else {
                        // Extras tell CommonActivity what to show: a titled page whose URL
                        // includes the user id.
                        Intent intent = new Intent(getActivity(), CommonActivity.class);
                        intent.putExtra("FlagType", 3);
                        intent.putExtra("Title", "问卷调查");
                        intent.putExtra("URL", "https://www.stepapp.example/app/carbon/asset/protocol" + String.format("?userId=%s",
                                UserComponents.getUserInfo().getUid()));
                        intent.putExtra("Type", 2);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showMessage(getActivity(), "请先登录", false);
                }
                break;
        }
    }

    /**
     * Finds list entries (epoch milliseconds) whose DateformatDate string equals the calendar's,
     * scrolls to the entry before each match (or to index 0 when the match is first) and marks the
     * match selected. The loop does not stop at the first match, so every equal entry is handled
     * in turn. Example: a match at index 5 scrolls to 4 and selects 5.
     */
    private void setPosition(Calendar calendar, boolean isAni) {
        for (int i = 0; i < mAdapter.getList().size(); i++) {
            if (Constant.DateformatDate.format(calendar.getTime()).equals(Constant.DateformatDate.format(new Date(mAdapter.getList().get(i))))) {
                if (i == 0) {
                    if (isAni) {
                        mRecyclerView.smoothScrollToPosition(i);
                    } else {
                        mRecyclerView.scrollToPosition(i);
                    }
                    mAdapter.setSelected(i);
                } else {
                    if (isAni) {
                        mRecyclerView.smoothScrollToPosition(i - 1);
                    } else {
                        mRecyclerView.scrollToPosition(i - 1);
                    }
                    mAdapter.setSelected(i);
                }
            }
        }
    }


    /**
     * Drives the polling loop: REQUEST_SERVER messages are queued on it with TIME_INTERVAL delay
     * and cleared in onDestroy.
     */
    private Handler delayHandler;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Constant.MSG_FROM_SERVER:
                // The next poll is scheduled before anything else, so the loop keeps running even
                // when there is no current-day record or the panel shows another day.
                delayHandler.sendEmptyMessageDelayed(Constant.REQUEST_SERVER, TIME_INTERVAL);
                EachDayStepsModel eachDayStepsModel = CurrentDayStepCompoents.getCurrentDayStep();
                if (null != eachDayStepsModel) {
                    // The step count is reported on every reply, whatever mStepMode is.
                    ReportStepComponents.report(eachDayStepsModel.getSteps());
                    if (!mStepMode) {
                        return false;
                    }
                    // Distance in km is steps / 2 / 1000 and carbon is distance times
                    // Constant.TAN. Example: 5000 steps give 2.5 km, shown as "2.50" by the ##0.00
                    // pattern.
                    float mileage = Float.parseFloat("" + eachDayStepsModel.getSteps()) / 2 / 1000;
                    DecimalFormat fnum = new DecimalFormat("##0.00");
                    float carbon = mileage * Constant.TAN;
                    mCurrentMileage.setText(fnum.format(mileage));
                    mCurrentStep.setText("今日步数:" + eachDayStepsModel.getSteps());
                    mCurrentCarbon.setText("今日碳减排:" + fnum.format(carbon) + "kg");
                }
                break;
            case Constant.REQUEST_SERVER:
                try {
                    // Polls are queued only after a reply, which in turn needs the request sent
                    // from onServiceConnected, so messenger is set by the time this runs; each
                    // poll carries mGetReplyMessenger so the service can answer.
                    Message request = Message.obtain(null, Constant.MSG_FROM_CLIENT);
                    request.replyTo = mGetReplyMessenger;
                    messenger.send(request);
                } catch (RemoteException e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
                break;
            case 1001:
                mTv_Mouth.setText(msg.getData().getString("title"));
                break;
        }
        return false;
    }

    /**
     * Connection to PedometerService, set when binding completes; every request goes through it.
     */
    private Messenger messenger;
    /**
     * Reply address attached to every request; its Handler calls back into handleMessage, so
     * service replies land in the MSG_FROM_SERVER case.
     */
    private Messenger mGetReplyMessenger = new Messenger(new Handler(this));

    /**
     * Bound in setupService and unbound in onDestroy.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The first request is sent as soon as the binder arrives; the reply to it starts
                // the polling loop.
                messenger = new Messenger(service);
                Message msg = Message.obtain(null, Constant.MSG_FROM_CLIENT);
                msg.replyTo = mGetReplyMessenger;
                messenger.send(msg);
            } catch (RemoteException e) {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private void setupService() {
        // getActivity() is null while the fragment is not attached, so binding is skipped then.
        // The service is both bound and started, so it keeps running after being unbound.
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), PedometerService.class);
            getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
            getActivity().startService(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Unbinding mirrors the bind in setupService; removing all queued messages stops the
        // polling loop so no REQUEST_SERVER fires after destruction.
        if (isAdded()) {
            getActivity().unbindService(conn);
        }
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void initPopupWindow() {
        View popipWindow_view = getActivity().getLayoutInflater().inflate(R.layout.main_step_popwindow, null, false);
        // 创建PopupWindow实例,
        mDateWindow = new PopupWindow(popipWindow_view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        // The pop-up has its own month label with the same id as the fragment's; both are updated
        // together below.
        final TextView tv_Month = (TextView) mDateWindow.getContentView().findViewById(R.id.main_step_fragment_month);
        MaterialCalendarView materialCalendarView = (MaterialCalendarView) mDateWindow.getContentView().findViewById(R.id.calendarView);
        materialCalendarView.setTopbarVisible(false);
        // CalendarDay.from takes a zero-based month while Joda's getMonthOfYear is one-based,
        // hence the -1; the calendar is limited to the same window as the day strip and starts
        // weeks on Monday.
        materialCalendarView.state().edit()
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setMinimumDate(CalendarDay.from(mStartDate.getYear(), mStartDate.getMonthOfYear() - 1, mStartDate.getDayOfMonth()))
                .setMaximumDate(CalendarDay.from(mEndDate.getYear(), mEndDate.getMonthOfYear() - 1, mEndDate.getDayOfMonth()))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        materialCalendarView.setCurrentDate(new Date());
        // The 1001 message sets the fragment's month label through mHandler, while the pop-up
        // label is set directly.
        Message message = new Message();
        message.what = 1001;
        message.getData().putString("title", mCurrentDate.getMonthOfYear() + "月");
        mHandler.sendMessage(message);
        tv_Month.setText(mCurrentDate.getMonthOfYear() + "月");
        materialCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                Message message = new Message();
                message.what = 1001;
                // date.getMonth() is zero-based, so adding 1 gives the label's month number.
                message.getData().putString("title", (date.getMonth() + 1) + "月");
                mHandler.sendMessage(message);
                tv_Month.setText(date.getMonth() + 1 + "月");
            }
        });

        materialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Selecting a date fills the panel from mDaySteps (zeros when the day has no
                // record), enables live updates only when the date is today, and closes the
                // pop-up.
                setCurrentDay(mDaySteps.get(Constant.DateformatDate2.format(date.getDate())));
                mStepMode = false;
                if (Constant.DateformatDate2.format(date.getDate()).equals(Constant.DateformatDate2.format(new Date()))) {
                    mStepMode = true;
                }
                if (mDateWindow.isShowing()) {
                    mDateWindow.dismiss();
                }
            }
        });

        // 当PopupWindow消失时,恢复其为原来的颜色
        mDateWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss the window alpha goes back to 1 after being lowered to 0.4 when the
                // pop-up was created.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });
        mDateWindow.setBackgroundDrawable(new BitmapDrawable());
    }


    protected void initTipWindow() {
        View popipWindow_view = getActivity().getLayoutInflater().inflate(R.layout.main_step_tip_popwindow, null, false);
        // 创建PopupWindow实例,
        mTipWindow = new PopupWindow(popipWindow_view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        // The close icon dismisses the tip; the dismiss listener below restores the window alpha.
        ImageView closeImage = (ImageView) popipWindow_view.findViewById(R.id.main_step_tip_popwindow_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTipWindow.isShowing()) {
                    mTipWindow.dismiss();
                }
            }
        });

        // 当PopupWindow消失时,恢复其为原来的颜色
        mTipWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });
        mTipWindow.setBackgroundDrawable(new BitmapDrawable());
    }


    /**
     * Creates the calendar pop-up lazily and dims the activity window to alpha 0.4 only on
     * creation; later calls just dismiss the existing pop-up, after which the caller shows it
     * again and each dismiss resets alpha to 1.
     */
    private void getPopupWindow() {
        if (null != mDateWindow) {
            mDateWindow.dismiss();
        } else {
            initPopupWindow();
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 0.4f;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(lp);
        }
    }

    /**
     * Same lazy pattern as getPopupWindow, for the tip pop-up.
     */
    private void getTipPopupWindow() {
        if (null != mTipWindow) {
            mTipWindow.dismiss();
        } else {
            initTipWindow();
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 0.4f;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(lp);
        }
    }

    /**
     * True while the panel shows today; service replies update the panel only then. Cleared when
     * another day is picked, set again when today is picked.
     */
    private boolean mStepMode = true;
    /**
     * Handler bound to the constructing thread's Looper that only applies 1001 title messages to
     * the month label.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    mTv_Mouth.setText(msg.getData().getString("title"));
                    break;
            }
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUser(UserInfoModel userInfoModel) {
        float allData_Mileage = TextUtils.isEmpty(userInfoModel.getTotal_km()) ? 0 : Float.parseFloat(userInfoModel.getTotal_km());
        float allData_Arbon = TextUtils.isEmpty(userInfoModel.getWalk_ccers()) ? 0 : Float.parseFloat(userInfoModel.getWalk_ccers());
        float allData_Asset = TextUtils.isEmpty(userInfoModel.getWalk_carbon_assets()) ? 0 : Float.parseFloat(userInfoModel.getWalk_carbon_assets());
        mTv_AllData_Mileage.setText((allData_Mileage == 0 ? "0" : Constant.DecimalFormat.format(allData_Mileage)) + "km");
        mTv_AllData_Arbon.setText((allData_Arbon == 0 ? "0" : Constant.DecimalFormat.format(allData_Arbon)) + "kg");
        mTv_AllData_Asset.setText((allData_Asset == 0 ? "0" : Constant.DecimalFormat.format(allData_Asset)) + "kg");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDate(DaliyStepResponseModel daliyStepResponseModel) {

    }

    /**
     * Requests daily records for the whole window, with both bounds written as yyyyMMdd strings,
     * and applies them in the callback.
     */
    private void initStepHistory() {
        ReportStepComponents.getStepList(mStartDate.toString("yyyyMMdd"), mEndDate.toString("yyyyMMdd"),
                new RequestCallback<BaseModel<DaliyStepResponseModel>>() {
                    @Override
                    public void onSuccess(BaseModel<DaliyStepResponseModel> result) {
                        try {
                            if (null != result && result.getCode() == 0) {
                                // The decorator is created on any success but filled only for a
                                // logged-in user, so otherwise mDaySteps stays null and the
                                // calendar stays closed.
                                mPrimeDayDisableDecorator = new PrimeDayDisableDecorator();
                                if (UserComponents.isLogin()) {
                                    EachDayStepsModel eachDayStepsModel = CurrentDayStepCompoents.getCurrentDayStep();
                                    // Cumulative distance is the server's pre-today km plus
                                    // today's local steps / 2 / 1000. Example: "10" km and 3000
                                    // steps give 11.5 km, and the carbon shown is that distance
                                    // times Constant.TAN.
                                    float allData_Mileage = TextUtils.isEmpty(result.getResult().getUser().getBefore_today_km()) ? 0 : Float.parseFloat(result.getResult().getUser().getBefore_today_km());
                                    float allData_Asset = TextUtils.isEmpty(result.getResult().getUser().getTotal_asset()) ? 0 : Float.parseFloat(result.getResult().getUser().getTotal_asset());
                                    if (null != eachDayStepsModel) {
                                        allData_Mileage = allData_Mileage + (eachDayStepsModel.getSteps() / 2f / 1000);
                                    }
                                    mTv_AllData_Mileage.setText((allData_Mileage == 0 ? "0" : Constant.DecimalFormat.format(allData_Mileage)) + "km");
                                    mTv_AllData_Arbon.setText((allData_Mileage * Constant.TAN == 0 ? "0" : Constant.DecimalFormat.format(allData_Mileage * Constant.TAN)) + "kg");
                                    mTv_AllData_Asset.setText((allData_Asset == 0 ? "0" : Constant.DecimalFormat.format(allData_Asset)) + "kg");
                                    // Replacing mDaySteps here makes later day clicks and calendar
                                    // picks read the fresh records.
                                    mDaySteps = result.getResult().getActions();
                                    //更新用户缓存
                                    UserComponents.saveUser(result.getResult().getUser());
                                    mAdapter.setDateStep(result.getResult().getActions());
                                    mPrimeDayDisableDecorator.setData(result.getResult().getActions());
                                }
                            } else {
                                // On a non-zero code, 210011 logs the user out and any other
                                // failure is silent.
                                if (null != result && result.getCode() == 210011) {
                                    ToastUtils.showMessage(getActivity(), "您的帐号在另一台设备上登录了", false);
                                    UserComponents.logout(getActivity());
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while applying the result, such as a null nested field
                            // or an unparsable number, is reported and swallowed so the fragment
                            // keeps running.
                            CrashReport.postCatchedException(e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error, Exception e) {
                        // Failures are only reported; the figures on screen stay as they were.
                        CrashReport.postCatchedException(e);
                        e.printStackTrace();

                    }
                }

        );

    }
}
