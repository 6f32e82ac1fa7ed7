/*
 * Checks that the boot-completed broadcast starts PedometerService only while the activity manager
 * does not list the service as running. pedometerRuns fakes that listing, and the screen-receiver
 * and job tests reuse it.
 */
package info.lanreno.stepcounter.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.lanreno.stepcounter.service.PedometerService;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest {

    /** Tells the system's activity manager that the pedometer service runs. */
    public static void pedometerRuns(Application app) {
        // setServices replaces the shadow's list with this single entry, whose component names
        // PedometerService.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PedometerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    @Test
    public void bootStartsThePedometerServiceUnlessItRuns() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so the start happens only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PedometerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        pedometerRuns(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService removes the start it returns, so after the first check, null here
        // means the second broadcast started nothing new.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
