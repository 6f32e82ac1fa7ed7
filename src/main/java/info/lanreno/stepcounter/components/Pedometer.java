/*
 * Listens to the step counter sensor and keeps the latest count it reported. register attaches the
 * listener, onSensorChanged overwrites the stored value, and getStepCount reads it; unRegister
 * detaches the listener again.
 */
package info.lanreno.stepcounter.components;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 计步传感器(Sensor.TYPE_STEP_COUNTER): 注册后记下传感器最近一次报告的累计步数,
 * 该值自开机起累计, 当天步数由调用方减去当天的里程碑得到。
 */
public class Pedometer implements SensorEventListener {

    private SensorManager mSensorManager;
    /**
     * 最近一次报告的累计步数, 注册后尚未收到数据时为 0
     */
    private float mStepCount;

    public Pedometer(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * 注册监听; 设备没有计步传感器时不会收到数据
     */
    public void register() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegister() {
        // Removes this listener from every sensor it was registered for. mStepCount keeps its last
        // value, so getStepCount still returns it afterwards.
        mSensorManager.unregisterListener(this);
    }

    public float getStepCount() {
        return mStepCount;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The type check keeps events from any other sensor this listener might be registered for
        // from overwriting the count.
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            mStepCount = event.values[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
