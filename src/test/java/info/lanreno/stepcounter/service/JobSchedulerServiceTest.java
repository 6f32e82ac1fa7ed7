/*
 * Checks JobSchedulerService.onStartJob with a fake step counter present. It starts
 * PedometerService, saves the counter's reading as today's milestone and marks the job finished.
 * Once the service is listed as running, a second run starts nothing. The helpers come from
 * PedometerServiceTest, MilestoneServiceTest, MainActivityTest and BootCompleteReceiverTest.
 */
package info.lanreno.stepcounter.service;

import static info.lanreno.stepcounter.service.MilestoneServiceTest.todaysMilestone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.lanreno.stepcounter.business.step.activity.MainActivityTest;
import info.lanreno.stepcounter.receiver.BootCompleteReceiverTest;

@RunWith(RobolectricTestRunner.class)
public class JobSchedulerServiceTest {

    @Test
    public void theJobStartsThePedometerServiceWhenItIsNotRunningAndSavesAMilestone() {
        Sensor counter = PedometerServiceTest.addStepCounter();
        JobSchedulerService job = Robolectric.buildService(JobSchedulerService.class).create().get();
        // true tells the scheduler the job is still working; it finishes later, after the
        // milestone is saved. Null parameters are accepted here.
        assertTrue(job.onStartJob(null));
        assertEquals(PedometerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        PedometerServiceTest.walk(counter, 30600);
        // Idling lets the sensor reading be handled and saved; the float reading is stored as
        // "30600.0".
        MainActivityTest.idle(5000);
        assertEquals("30600.0", todaysMilestone());
        assertTrue(shadowOf(job).getIsJobFinished());

        BootCompleteReceiverTest.pedometerRuns(RuntimeEnvironment.getApplication());
        job.onStartJob(null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
