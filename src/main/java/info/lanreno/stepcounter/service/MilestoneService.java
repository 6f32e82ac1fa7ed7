/*
 * Short-lived unbound service: on creation it registers a Pedometer, waits five seconds on a
 * CountDownTimer, then saves the count with today's date and full timestamp as a
 * StepMilestoneModel row, unregisters and stops itself. onCreate runs once per instance, so a
 * further start while the timer is pending adds no second reading.
 */
package info.lanreno.stepcounter.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import info.lanreno.common.utils.LogUtils;
import info.lanreno.stepcounter.components.Pedometer;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.StepMilestoneModel;

import java.util.Date;

public class MilestoneService extends Service {
    Pedometer mPedometer;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("StepCounter", "MilestoneService-onCreate");
        mPedometer = new Pedometer(this);
        mPedometer.register();

        // Only onFinish acts; the one-second ticks are ignored, so the timer serves as a single
        // five-second delay.
        CountDownTimer downTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                LogUtils.d("StepCounter", "MilestoneService-onCreate-onFinish");
                //保存里程碑数据库
                StepMilestoneModel stepMilestoneModel = new StepMilestoneModel();
                stepMilestoneModel.setDate(Constant.DateformatDate.format(new Date()));
                stepMilestoneModel.setTime(Constant.DateformatFull.format(new Date()));
                stepMilestoneModel.setStep(mPedometer.getStepCount() + "");
                stepMilestoneModel.save();
                mPedometer.unRegister();
                stopSelf();
            }
        };
        downTimer.start();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
