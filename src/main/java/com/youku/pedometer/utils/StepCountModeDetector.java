/*
 * Reports whether the default SensorManager has a step-counter sensor; the TargetApi level matches
 * the API level that introduced TYPE_STEP_COUNTER. A null manager or any Throwable yields false,
 * so callers only ever get a boolean.
 */
package com.youku.pedometer.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

public class StepCountModeDetector {

    /**
     * 判断设备是否支持 STEP COUNTER 传感器
     *
     * @param context Activity, Service or Application
     * @return 支持则返回true, 否则false
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isStepCounterAvailable(Context context) {
        boolean stepCounterAvailable = false;
        try {
            SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (manager != null) {
                stepCounterAvailable = (manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null);
            }
        } catch (Throwable t) {
        }
        return stepCounterAvailable;
    }
}
