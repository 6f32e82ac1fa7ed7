/*
 * Tests the step count of PedometerService with Robolectric's sensor manager standing in for the
 * hardware counter. addStepCounter registers the sensor, walk sends it a total, bind creates the
 * service and lets bindService return its Messenger, milestone saves a reading for today, and ask
 * sends message 0 and waits for the reply. Today's steps are the counter total minus a baseline.
 * The baseline is today's first milestone, or the day's first reading when none exists. The tests
 * also check the notification text and the stored day total.
 */
package info.lanreno.stepcounter.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.step.activity.MainActivityTest;
import info.lanreno.stepcounter.components.CurrentDayStepCompoents;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.StepMilestoneModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class PedometerServiceTest {

    /** The device's step counter, as Robolectric's sensor manager stands in for it. */
    public static Sensor addStepCounter() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    /**
     * total is the counter's running count, not a step delta, and it is sent to every listener
     * registered with the sensor manager.
     */
    public static void walk(Sensor sensor, float total) {
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{total}).build());
    }

    /** Creates the service and lets bindService hand out its Messenger, as the system does. */
    public static PedometerService bind() {
        Application app = RuntimeEnvironment.getApplication();
        // The binder from onBind is registered for PedometerService's component, so a later
        // bindService call connects to this instance.
        PedometerService service = Robolectric.buildService(PedometerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PedometerService.class), service.onBind(new Intent()));
        return service;
    }

    /** A milestone of the step counter saved earlier today (by the alarm, the job or the service). */
    public static void milestone(String step) {
        StepMilestoneModel milestone = new StepMilestoneModel();
        milestone.setDate(Constant.DateformatDate.format(new Date()));
        milestone.setStep(step);
        milestone.save();
    }

    /** Asks the service for today's steps as StepFragment does (message 0) and returns its answer. */
    static int ask(PedometerService service) throws Exception {
        List<Message> replies = new ArrayList<>();
        Message ask = Message.obtain(null, 0);
        // Each reply is copied with Message.obtain(msg) because the handled message is recycled
        // after the callback returns.
        ask.replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(Message.obtain(msg))));
        // The reply arrives asynchronously, so the test waits until it is there, then expects what
        // 1 and the count under "step".
        new Messenger(service.onBind(new Intent())).send(ask);
        TestUtils.waitFor(() -> !replies.isEmpty());
        assertEquals(1, replies.get(0).what);
        return replies.get(0).getData().getInt("step");
    }

    static String notificationText() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts its notification under the id R.string.app_name.
        return shadowOf(nm).getNotification(R.string.app_name).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void theDaysFirstReadingIsTheBaselineAndMessageZeroIsAnsweredWithTheSteps() throws Exception {
        Sensor counter = addStepCounter();
        TestUtils.signIn("13904000021");
        PedometerService service = bind();
        // With no milestone yet, the first reading of 12000 becomes the baseline and is saved as
        // "12000", so the notification shows 0.
        walk(counter, 12000);
        MainActivityTest.idle(300);
        assertEquals("今日已走0", notificationText());
        assertEquals("12000", DataSupport.findFirst(StepMilestoneModel.class).getStep());

        // 12850 − 12000 = 850, which the notification shows after NOTYDURATION.
        walk(counter, 12850);
        MainActivityTest.idle(Constant.NOTYDURATION);
        assertEquals("今日已走850", notificationText());
        assertEquals(850, ask(service));
        assertEquals(850, CurrentDayStepCompoents.getCurrentDayStep().getSteps());
        // After the service has answered message 0, the notification text takes the form with a
        // colon.
        assertEquals("今日已走:850", notificationText());
    }

    @Test
    public void theBaselineIsTodaysFirstMilestoneAndTheStoredDayNeverGoesDown() throws Exception {
        StepMilestoneModel yesterday = new StepMilestoneModel();
        yesterday.setDate(Constant.DateformatDate.format(new Date(System.currentTimeMillis() - 86400000L)));
        yesterday.setStep("5000");
        yesterday.save();
        // Yesterday's 5000 is ignored; of today's two milestones, the first saved (11000) is the
        // baseline, so 12850 gives 1850.
        milestone("11000.0");
        milestone("12000");
        Sensor counter = addStepCounter();
        PedometerService service = bind();
        walk(counter, 12850);
        assertEquals(1850, ask(service));
        // A lower reading gives 11500 − 11000 = 500 as the answer, but the stored day total stays
        // at 1850.
        walk(counter, 11500);
        assertEquals(500, ask(service));
        assertEquals(1850, CurrentDayStepCompoents.getCurrentDayStep().getSteps());
    }

    @Test
    public void aCounterBelowTheBaselineAfterARebootCountsFromZero() throws Exception {
        milestone("12000");
        Sensor counter = addStepCounter();
        PedometerService service = bind();
        // 300 is below the 12000 baseline, which happens when the counter restarts after a reboot,
        // so counting starts from 0 and gives 300, not a negative value.
        walk(counter, 300);
        assertEquals(300, ask(service));
    }

    @Test
    public void theNotificationIsTheForegroundOneAndGoesWithTheService() {
        PedometerService service = bind();
        MainActivityTest.idle(300);
        // The notification is the service's foreground one; after onDestroy and a NOTYDURATION
        // wait, no notifications remain.
        assertEquals(R.string.app_name, shadowOf(service).getLastForegroundNotificationId());
        service.onDestroy();
        MainActivityTest.idle(Constant.NOTYDURATION);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }
}
