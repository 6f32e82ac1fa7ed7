/*
 * Submits step counts to the server and fetches past daily steps, both through IStepService, with
 * request bodies built by RequestComponent. report throttles itself using a timestamp in shared
 * preferences: it submits only when no earlier report is stored or more than one full hour has
 * passed. Both calls run on an io thread and deliver results on the Android main thread.
 * getStepList hands results to the caller's callback, while report only logs and reports errors.
 */
package info.lanreno.stepcounter.components;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import info.lanreno.common.components.RequestCallback;
import info.lanreno.common.utils.LogUtils;
import info.lanreno.common.utils.SharedPrefsUtils;
import info.lanreno.stepcounter.business.CustomAppliction;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.DaliyStepResponseModel;
import info.lanreno.stepcounter.model.SubmitDaliyStepResponseModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IStepService;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Hours;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上报数据
 */

public class ReportStepComponents {
    public static void report(int steps){
        // Does nothing for a zero count, a logged-out user or a missing application context.
        if (steps !=0 && UserComponents.isLogin() && CustomAppliction.getContext() != null){
            String lastReprotTime = SharedPrefsUtils.getStringPreference(CustomAppliction.getContext(),"LastReportTime");
            DateTime lastReprotDateTime = null;
            if (TextUtils.isEmpty(lastReprotTime)){
                // With no stored time, the last report is treated as one day ago; the isEmpty
                // check below already forces a report in that case.
                lastReprotDateTime = new DateTime(new Date()).plusDays(-1);
            }else{
                lastReprotDateTime =  new DateTime(new Date(Long.parseLong(lastReprotTime)));
            }
            DateTime time = new DateTime(new Date());
            // hoursBetween counts whole hours, and the check needs more than one: after a report
            // at 10:00, a call at 11:59 gives 1 and skips, while a call at 12:00 gives 2 and
            // submits.
            Hours hours = Hours.hoursBetween(lastReprotDateTime,time);//当前时间与上一次上报时间相差的整小时数，超过1个整小时才上报
            if (TextUtils.isEmpty(lastReprotTime) || hours.getHours() >1){
                //达到上报间隔时上报
                IStepService stepService = RetrofitTUtils.getRetrofit().create(IStepService.class);


                // The body carries the user id, the step count as text and the current time in
                // seconds since the epoch.
                String StrSubmitData = RequestComponent.init().put("userId", UserComponents.getUserInfo().getUid()).put("data", "" + steps)
                        .put("time", "" + Integer.parseInt("" + System.currentTimeMillis() / 1000)).build();
                stepService.submitDaliyStep(StrSubmitData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseModel<SubmitDaliyStepResponseModel>>() {


                    @Override
                    public void onCompleted() {
                        System.out.println("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onNext(BaseModel<SubmitDaliyStepResponseModel> response) {
                        if (response != null) {
                            if (response.getCode() == 0) {
                            }
                        }
                    }
                });
                // The time is saved as soon as the request is subscribed, not when it succeeds, so
                // a failed submit still starts a new waiting period.
                SharedPrefsUtils.setStringPreference(CustomAppliction.getContext(),"LastReportTime",""+System.currentTimeMillis());
            }
        }
    }

    /**
     * 根据开始时间结束时间获取集合
     * @param startData
     * @param endDate
     */

    public static void getStepList(String startData,String endDate, final RequestCallback<BaseModel<DaliyStepResponseModel>> requestCallback){
        // When the user is logged out, no request is made and the callback is never called.
        if (UserComponents.isLogin()) {
            IStepService stepService = RetrofitTUtils.getRetrofit().create(IStepService.class);
            String data = RequestComponent.init().put("userId", UserComponents.getUserInfo().getUid())
                    .put("from", startData)
                    .put("to", endDate)
                    .build();
            stepService.getDaliyStep(data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseModel<DaliyStepResponseModel>>() {
                        @Override
                        public void onCompleted() {
                            LogUtils.d("IStepService","ok");
                        }

                        @Override
                        public void onError(Throwable e) {
                            CrashReport.postCatchedException(e);
                            e.printStackTrace();
                            LogUtils.d("IStepService",e.getMessage());
                            if (requestCallback != null){
                                // Errors reach the callback through onFailure, with the
                                // throwable's message and an Exception that wraps it.
                                requestCallback.onFailure(e.getMessage(),new Exception(e));
                            }
                        }

                        @Override
                        public void onNext(BaseModel<DaliyStepResponseModel> daliyStepResponseModelBaseModel) {
                            if (requestCallback != null){
                                // Each response is forwarded whole, without checking its code.
                                requestCallback.onSuccess(daliyStepResponseModelBaseModel);
                            }
                        }
                    });
        }
    }

}
