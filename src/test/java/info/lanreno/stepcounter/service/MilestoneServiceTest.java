/*
 * Checks that MilestoneService, once created, takes the next step-counter reading, stores it as
 * today's StepMilestoneModel and stops itself. todaysMilestone reads the first row whose date
 * equals today in Constant.DateformatDate.
 */
package info.lanreno.stepcounter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.litepal.crud.DataSupport;

import info.lanreno.stepcounter.business.step.activity.MainActivityTest;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.StepMilestoneModel;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MilestoneServiceTest {

    static String todaysMilestone() {
        // get(0) throws when no row exists for today, which fails the caller's test.
        return DataSupport.where("date = ?", Constant.DateformatDate.format(new Date())).find(StepMilestoneModel.class).get(0).getStep();
    }

    @Test
    public void theAlarmsServiceSavesTheCounterAsTheDaysMilestoneAndStops() {
        Sensor counter = PedometerServiceTest.addStepCounter();
        MilestoneService service = Robolectric.buildService(MilestoneService.class).create().get();
        // The reading 30500 reaches the service as a float, hence the stored "30500.0".
        PedometerServiceTest.walk(counter, 30500);
        MainActivityTest.idle(5000);
        assertEquals("30500.0", todaysMilestone());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
