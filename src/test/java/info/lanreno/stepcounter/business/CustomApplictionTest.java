/*
 * Checks that starting the application schedules a wakeup alarm for MilestoneService and a
 * periodic job for JobSchedulerService. Robolectric creates the application before the test method
 * runs, so both already exist when it reads them.
 */
package info.lanreno.stepcounter.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import info.lanreno.stepcounter.service.JobSchedulerService;
import info.lanreno.stepcounter.service.MilestoneService;

@RunWith(RobolectricTestRunner.class)
public class CustomApplictionTest {

    @Test
    public void theStartSetsTheMilestoneAlarmAndThePeriodicJob() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Expected trigger: tomorrow at 00:03:00.000 local time, e.g. from 14:20 on day D it is
        // D+1 00:03; the times are compared in whole seconds.
        assertEquals(DateTime.now().plusDays(1).withTime(0, 3, 0, 0).getMillis() / 1000, alarm.triggerAtTime / 1000);
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        // The pending intent must start a service, not an activity or a broadcast.
        assertTrue(operation.isServiceIntent());
        assertEquals(MilestoneService.class.getName(), operation.getSavedIntent().getComponent().getClassName());

        // Only the first pending job is checked; if none is pending, get(0) throws.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
    }
}
