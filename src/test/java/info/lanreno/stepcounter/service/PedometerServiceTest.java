package info.lanreno.stepcounter.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.StepMilestoneModel;

import java.util.Date;

import org.junit.runner.RunWith;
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

    public static void walk(Sensor sensor, float total) {
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{total}).build());
    }

    /** Creates the service and lets bindService hand out its Messenger, as the system does. */
    public static PedometerService bind() {
        Application app = RuntimeEnvironment.getApplication();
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

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }
}
