/*
 * Checks the screen receiver against the same rule: once registered, ACTION_SCREEN_ON starts
 * PedometerService. After pedometerRuns lists the service as running, ACTION_USER_PRESENT starts
 * nothing.
 */
package info.lanreno.stepcounter.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.lanreno.stepcounter.service.PedometerService;

@RunWith(RobolectricTestRunner.class)
public class ScreenActionReceiverTest {

    @Test
    public void theScreenTurningOnStartsThePedometerServiceUnlessItRuns() {
        Application app = RuntimeEnvironment.getApplication();
        // Screen-on broadcasts reach only receivers registered at runtime, so the receiver is
        // registered on the application here.
        new ScreenActionReceiver().registerScreenActionReceiver(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PedometerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        BootCompleteReceiverTest.pedometerRuns(app);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        // The first start was consumed above, so null means the user-present broadcast started no
        // service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
