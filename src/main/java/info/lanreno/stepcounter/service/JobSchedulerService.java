/*
 * Runs as a scheduled job that makes sure PedometerService is running, then saves a delayed
 * pedometer reading as a StepMilestoneModel row. onStartJob starts that service when ServiceUtils
 * reports it is not running, registers a new Pedometer and posts message 1 carrying the
 * JobParameters five seconds later; returning true keeps the job open until the handler calls
 * jobFinished. onStopJob removes that message and unregisters, so an interrupted job saves
 * nothing.
 */
package info.lanreno.stepcounter.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;

import info.lanreno.common.utils.LogUtils;
import info.lanreno.stepcounter.components.Pedometer;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.StepMilestoneModel;
import info.lanreno.stepcounter.utils.ServiceUtils;

import java.util.Date;

@RequiresApi(api = 21)
public class JobSchedulerService extends JobService {
    Pedometer mPedometer;

    private Handler mJobHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //保存里程碑数据库
            StepMilestoneModel stepMilestoneModel = new StepMilestoneModel();
            stepMilestoneModel.setDate(Constant.DateformatDate.format(new Date()));
            stepMilestoneModel.setTime(Constant.DateformatFull.format(new Date()));
            stepMilestoneModel.setStep(mPedometer.getStepCount() + "");
            stepMilestoneModel.save();
            // The reading above comes from the Pedometer registered in onStartJob, which is
            // released once saved; jobFinished with false asks for no retry of this run.
            mPedometer.unRegister();
            //提交完成
            jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });

    @Override
    public boolean onStartJob(JobParameters params) {
        //1.判断service是否启动
        boolean isWorked = ServiceUtils.isWorked(PedometerService.class.getName(), getApplicationContext());
        if (!isWorked) {
            Intent i = new Intent(getApplicationContext(), PedometerService.class);
            getApplication().startService(i);
        }
        //2.注册
        LogUtils.d("StepCounter", "JobSchedulerService-onStartJob");
        mPedometer = new Pedometer(this);
        mPedometer.register();
        //3.延时保存步数
        mJobHandler.sendMessageDelayed(Message.obtain(mJobHandler, 1, params), 5000);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        mJobHandler.removeMessages(1);
        mPedometer.unRegister();
        // False tells the scheduler not to reschedule the stopped run.
        return false;
    }
}
