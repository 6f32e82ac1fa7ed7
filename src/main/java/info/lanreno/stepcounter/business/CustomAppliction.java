package info.lanreno.stepcounter.business;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import info.lanreno.stepcounter.components.SubscriptionComponents;
import info.lanreno.stepcounter.service.JobSchedulerService;

/**
 * The application class (named in the manifest). Keeps the application context and instance for
 * code that has no Context of its own, and sets the background step parts going: the milestone alarm
 * for MilestoneService and a periodic job for JobSchedulerService.
 */
public class CustomAppliction extends Application {

    private static CustomAppliction mInstance;
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mContext = getApplicationContext();
        SubscriptionComponents.setMilestoneAlerm(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE)).schedule(new JobInfo.Builder(1,
                    new ComponentName(this, JobSchedulerService.class))
                    .setPeriodic(AlarmManager.INTERVAL_FIFTEEN_MINUTES).build());
        }
    }

    /**
     * The application context; null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }

    public static CustomAppliction getInstance() {
        return mInstance;
    }
}
