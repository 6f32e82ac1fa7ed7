/*
 * Runs as a foreground service that turns the pedometer's cumulative count into today's step
 * total. Both handler cases subtract a baseline, the first StepMilestoneModel row saved for
 * today's date, from the current count; the client case stores the total, replies and refreshes
 * the notification, while the periodic case refreshes the notification, reschedules itself,
 * reports the total and stores it. Every refresh calls startForeground, so the first periodic run,
 * 300 ms after creation, puts the service in the foreground. onCreate registers the Pedometer and
 * takes a wake lock; onDestroy cancels the schedule and releases both.
 */
package info.lanreno.stepcounter.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.step.activity.MainActivity;
import info.lanreno.stepcounter.components.CurrentDayStepCompoents;
import info.lanreno.stepcounter.components.Pedometer;
import info.lanreno.stepcounter.components.ReportStepComponents;
import info.lanreno.stepcounter.components.WakeLocks;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.StepMilestoneModel;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Bound clients talk to this service through a Messenger. Message 0 asks for today's steps and
 * gets a reply with what 1. Message 9001 is sent to itself on creation and then every
 * NOTYDURATION to set up the notification, upload the count and save it locally.
 */
public class PedometerService extends Service {
    /**
     * Registered in onCreate on the application context before the first message is queued, and
     * unregistered in onDestroy.
     */
    Pedometer mPedometer;
    /**
     * Replaced by a new builder on each updateNotification call, so no setting carries over from a
     * previous update.
     */
    private NotificationCompat.Builder builder;
    private NotificationManager nm;
    /*消息处理*/
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler binds to the looper of the thread that builds the service, the main
            // thread, so client requests and the periodic run are handled one at a time and never
            // overlap.
            switch (msg.what) {
                /*图标接口获取步数*/
                case Constant.MSG_FROM_CLIENT:
                    // Today's steps are the current sensor count minus the first row saved today,
                    // ordered by id, or minus 0 when that row is above the count (a reboot restarts
                    // the count at 0). For example, a baseline of 12000 and a current count of 12850
                    // give 850. With no row yet, the current count becomes the baseline and is
                    // saved, so the result is 0.
                    List<StepMilestoneModel> milestones = DataSupport.where(" date = ?", Constant.DateformatDate.format(new Date())).order("id").find(StepMilestoneModel.class);
                    int currStep = Math.round(mPedometer.getStepCount());
                    int startStep = 0;
                    if (milestones != null && milestones.size() > 0) {
                        StepMilestoneModel milestone = milestones.get(0);
                        // Milestone steps are stored as strings, so the value is parsed as a float
                        // and rounded; a non-numeric stored value throws NumberFormatException out
                        // of this handler.
                        startStep = Math.round(Float.parseFloat(milestone.getStep()));
                        if (startStep > currStep) {
                            startStep = 0;
                        }
                    } else {
                        startStep = currStep;
                        //保存里程碑数据库
                        StepMilestoneModel stepMilestoneModel = new StepMilestoneModel();
                        stepMilestoneModel.setDate(Constant.DateformatDate.format(new Date()));
                        stepMilestoneModel.setTime(Constant.DateformatFull.format(new Date()));
                        stepMilestoneModel.setStep(currStep + "");
                        stepMilestoneModel.save();
                    }
                    /*更新显示每日步数的参数*/
                    CurrentDayStepCompoents.saveCurrentDayStep(currStep - startStep);
                    /*构造消息返回给请求方*/
                    Messenger messenger = msg.replyTo;
                    // Clients must set replyTo on message 0, because the reply goes back only
                    // through that Messenger.
                    Message replyMsg = Message.obtain(null, Constant.MSG_FROM_SERVER);
                    Bundle bundle = new Bundle();
                    bundle.putInt("step", currStep - startStep);
                    replyMsg.setData(bundle);
                    // A RemoteException, such as from a client process that has died, is only
                    // printed, and the notification below is still refreshed.
                    try {
                        messenger.send(replyMsg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    /*如果 currStep - startStep =0 使用后台返回的数据*/
                    if (currStep - startStep == 0 && CurrentDayStepCompoents.getCurrentDayStep() != null) {
                        // Chosen when the local difference is 0, as right after a fresh baseline
                        // is saved, and a stored day record exists; the notification then shows
                        // that record's steps instead of 0.
                        updateNotification("今日已走:" + CurrentDayStepCompoents.getCurrentDayStep().getSteps());
                    } else {
                        updateNotification("今日已走:" + (currStep - startStep));
                    }
                    break;
                /*创建服务后0.3秒初始化*/
                case 9001:
                    // Repeats the baseline rule of the client case inline; a change to one must be
                    // mirrored in the other or the notification, reply and reported totals drift
                    // apart.
                    List<StepMilestoneModel> milestones1 = DataSupport.where(" date = ?", Constant.DateformatDate.format(new Date())).order("id").find(StepMilestoneModel.class);
                    int currStep1 = Math.round(mPedometer.getStepCount());
                    int startStep1 = 0;
                    if (milestones1 != null && milestones1.size() > 0) {
                        StepMilestoneModel milestone = milestones1.get(0);
                        startStep1 = Math.round(Float.parseFloat(milestone.getStep()));
                        if (startStep1 > currStep1) {
                            startStep1 = 0;
                        }
                    } else {
                        startStep1 = currStep1;
                        //保存里程碑数据库
                        StepMilestoneModel stepMilestoneModel = new StepMilestoneModel();
                        stepMilestoneModel.setDate(Constant.DateformatDate.format(new Date()));
                        stepMilestoneModel.setTime(Constant.DateformatFull.format(new Date()));
                        stepMilestoneModel.setStep(currStep1 + "");
                        stepMilestoneModel.save();
                    }
                    /*消息栏更新*/
                    updateNotification("今日已走" + (currStep1 - startStep1));
                    /*按配置延时发送消息*/
                    mHandler.sendEmptyMessageDelayed(9001, Constant.NOTYDURATION);
                    /*上传步数*/
                    ReportStepComponents.report(currStep1 - startStep1);
                    /*保存到本地*/
                    CurrentDayStepCompoents.saveCurrentDayStep(currStep1 - startStep1);
                    // The next 9001 is queued above before reporting, so the cycle repeats every
                    // NOTYDURATION until onDestroy removes it, and it reports and stores the total
                    // even when unchanged.
                    break;
            }
        }
    };
    /**
     * Wraps mHandler so client messages join the same queue as the periodic 9001; onBind hands out
     * its binder.
     */
    private Messenger mMessenger = new Messenger(mHandler);

    @Override
    public void onCreate() {
        super.onCreate();
        mPedometer = new Pedometer(getApplication());
        mPedometer.register();
        mHandler.sendEmptyMessageDelayed(9001, 300);
        //获取唤醒锁
        WakeLocks.acquireWakeLock(getApplication());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /**
     * Builds a minimum-priority ongoing notification that opens MainActivity, then passes it to
     * startForeground and posts it through NotificationManager under the same id,
     * R.string.app_name, so each call replaces the previous notification rather than adding one.
     */
    private void updateNotification(String content) {
        builder = new NotificationCompat.Builder(this);
        builder.setPriority(Notification.PRIORITY_MIN);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.mipmap.app_icon);
        builder.setTicker("零碳派");
        builder.setContentTitle("零碳派");
        builder.setOngoing(true);
        builder.setContentText(content);
        Notification notification = builder.build();
        startForeground(R.string.app_name, notification);
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(R.string.app_name, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing 9001 ends the periodic cycle, and stopForeground(true) also takes the
        // notification down.
        mHandler.removeMessages(9001);
        stopForeground(true);
        mPedometer.unRegister();
        //释放唤醒锁
        WakeLocks.releaseWakeLock();
    }
}
