/*
 * Schedules a one-shot wake-up alarm that starts MilestoneService on the next day, at 00:03 or at
 * 04:03 depending on which method is called. Both methods build the same intent with request code
 * 0, so their PendingIntents match, and setting either alarm replaces any alarm set earlier by the
 * other.
 */
package info.lanreno.stepcounter.components;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import info.lanreno.common.utils.LogUtils;
import info.lanreno.stepcounter.service.MilestoneService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SubscriptionComponents {
    static SimpleDateFormat dateformat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒 E ");

    public static void setMilestoneAlerm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MilestoneService.class);
        PendingIntent piIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Moves to today's 00:03:00 and then adds one day, so a call at 22:15 and a call at 00:01
        // both fire at 00:03 the next day; the alarm never lands on the current day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 3);
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.DATE, 1);
        LogUtils.d("StepCounter", c.toString());
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), piIntent);
    }

    public static void setMilestoneAlerm1(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MilestoneService.class);
        PendingIntent piIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Uses the same next-day scheme at 04:03, so a call at 03:00 waits about 25 hours instead
        // of one.
        c.set(Calendar.HOUR_OF_DAY, 4);
        c.set(Calendar.MINUTE, 3);
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.DATE, 1);
        LogUtils.d("StepCounter", c.toString());
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), piIntent);
    }

}
