/*
 * Counts the day's steps from the hardware step counter inside a started Android service and
 * stores them per date. onCreate loads today's row, registers a broadcast receiver, and starts a
 * sensor listener and a repeating countdown. Each sensor event adds the difference between the new
 * cumulative reading and lastSensorValue to stepCount. saveStepData copies stepCount and
 * lastSensorValue into stepData and writes them as one row; the timer, shutdown and dialog-close
 * broadcasts trigger it, and it also runs before every date check. The static currentDate,
 * intervalMs and sensorState are shared by the receiver, the timer and the sensor callback.
 */
package com.youku.pedometer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;

import com.youku.pedometer.database.StepDbUtils;
import com.youku.pedometer.pojo.StepData;
import com.youku.pedometer.utils.StepCountModeDetector;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StepService extends Service implements SensorEventListener {

    /**
     * 是否已经加上初始值
     */
    public boolean hasBaseline = false;

    /**
     * 上次计算感应器步数值
     */
    public int lastSensorValue = -1;
    /**
     * 倒计时
     */
    public TimeCount countTimer;
    /**
     * 当天的步数
     */
    public int stepCount;
    /**
     * 当天的步数记录
     */
    public StepData stepData;

    /**
     * 存储时间片，亮屏时为60秒，熄屏时为120秒
     */
    public static int intervalMs = 60 * 1000;
    /**
     * Only loadTodayData sets this, and reloadIfDateChanged compares it with today's date to
     * decide whether to reload.
     */
    public static String currentDate = "";
    /**
     * Kept so onDestroy can unregister it; it stays null when onCreate stops early on a device
     * without a step counter.
     */
    public BroadcastReceiver screenReceiver;

    /**
     * 已注册的传感器类型：0 为 step counter，1 为 step detector
     */
    public static int sensorState = -1;
    /**
     * Assigned on the background thread started in onCreate; onDestroy unregisters this service
     * from it only when it is set.
     */
    public SensorManager sensorManager;

    /**
     * 到了零点或记录的日期与当前日期不一致时，重新加载当天数据
     */
    public static void reloadIfDateChanged(StepService service) {
        // The "00:00" test reloads during the first minute of the day even when currentDate
        // already matches, and the date comparison also catches a clock change that moves the day.
        // Example: a TIME_TICK at 00:00 comes after saveStepData has stored yesterday's total
        // under the old date; loadTodayData then finds no row for the new date and resets
        // stepCount to 0.
        boolean isMidNight =
                "00:00".equals(new SimpleDateFormat("HH:mm").format(new Date()));
        if (isMidNight || !currentDate.equals(StepDbUtils.getToday())) {
            service.loadTodayData();
        }
    }

    /**
     * stepCount comes from the stored row for today, or is 0 when there is none. lastSensorValue
     * is taken from the row only before the first sensor event has set a baseline; after that the
     * live reading is kept across a date change, so the new day counts from the current counter.
     * Example: with the counter at 5000 when the date changes, stepCount becomes 0, and a next
     * reading of 5010 adds 10.
     */
    public final void loadTodayData() {
        currentDate = StepDbUtils.getToday();
        StepDbUtils.initHelper(StepService.this);
        stepData = StepDbUtils.queryStepData("date", new String[]{currentDate});
        // No row for this date: start a fresh record; -1 marks lastSensorValue as unknown, so the
        // first event sets the baseline without adding steps.
        if (null == stepData) {
            stepData = new StepData(currentDate);
            stepCount = 0;
            if (!hasBaseline) {
                lastSensorValue = -1;
            }
        } else {
            String stepCountStr = stepData.stepCount;
            // An empty stored step value counts as 0 steps, and an empty sensor value below
            // becomes -1, the unknown marker.
            stepCount = Integer.parseInt(TextUtils.isEmpty(stepCountStr) ? "0" : stepCountStr);
            if (!hasBaseline) {
                String sensorStr = stepData.sensorValue;
                lastSensorValue = Integer.parseInt(TextUtils.isEmpty(sensorStr) ? "-1" : sensorStr);
            }
        }
    }

    /**
     * Does nothing until loadTodayData has set stepData, or while StepDbUtils.dbHelper is null.
     * The numbers go into stepData as strings first, so the in-memory record matches the row
     * written below.
     */
    public final void saveStepData() {
        if (null != stepData) {
            stepData.stepCount = stepCount + "";
            stepData.sensorValue = lastSensorValue + "";
            SQLiteOpenHelper helper = StepDbUtils.dbHelper;
            if (helper != null) {
                // 写入失败时忽略，最后总是关闭数据库
                SQLiteDatabase database = null;
                try {
                    try {
                        database = helper.getWritableDatabase();
                    } catch (Exception e) {
                    }
                    if (database != null) {
                        try {
                            ContentValues values = new ContentValues();
                            values.put("date", stepData.date);
                            values.put("step", stepData.stepCount);
                            values.put("sensor", stepData.sensorValue);
                            // With CONFLICT_REPLACE, a row that clashes with an existing one on a
                            // table constraint replaces it instead of failing the insert.
                            database.insertWithOnConflict("setp_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                        } catch (Exception e) {
                        }
                    }
                } finally {
                    StepDbUtils.closeDb();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service runs only through startService, which
        // is how both JS bridges start it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //不支持计步传感器时直接停止服务
        if (!StepCountModeDetector.isStepCounterAvailable(this)) {
            // Returning right after stopSelf leaves screenReceiver, sensorManager and countTimer
            // null, which is why onDestroy checks each one before cleaning up.
            stopSelf();
            return;
        }

        // Screen changes tune the save interval; shutdown and dialog-close save at once; date,
        // time and per-minute tick broadcasts save and then check whether the day has rolled over.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        screenReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    // intervalMs is read only when a TimeCount is built, so this change takes
                    // effect from the next timer cycle, not the running one.
                    intervalMs = 60 * 1000;
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    intervalMs = 120 * 1000;
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    intervalMs = 60 * 1000;
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    saveStepData();
                } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                    saveStepData();
                } else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                    // Saving before the date check stores the closing total under the old date,
                    // because loadTodayData then replaces stepData and currentDate.
                    saveStepData();
                    reloadIfDateChanged(StepService.this);
                } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                    saveStepData();
                    reloadIfDateChanged(StepService.this);
                } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                    saveStepData();
                    reloadIfDateChanged(StepService.this);
                }
            }
        };
        registerReceiver(screenReceiver, filter);

        // Loading before the sensor listener is registered lets the first event compare against
        // the stored lastSensorValue.
        loadTodayData();

        //启动计步传感器
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                if (sensorManager != null) {
                    sensorManager = null;
                }
                // 获取传感器管理器的实例
                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                // TYPE_STEP_COUNTER reports a running total of steps since the last reboot;
                // sensorState 0 makes onSensorChanged treat each value as cumulative.
                Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                if (countSensor != null) {
                    sensorState = 0;
                    sensorManager.registerListener(StepService.this, countSensor, SensorManager
                            .SENSOR_DELAY_NORMAL);
                }
            }
        });
        thread.start();

        //开启计时器
        countTimer = new TimeCount(intervalMs, 1000);
        countTimer.start();
    }

    @Override
    public void onDestroy() {
        // Each resource is released only if onCreate got far enough to create it.
        StepDbUtils.closeDb();
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (null != countTimer) {
            countTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (sensorState == 0) {
            // values[0] holds the cumulative counter as a float; the cast drops any fraction.
            int step = (int) event.values[0];
            if (!hasBaseline) {//首次回调，与已保存的传感器值对齐
                hasBaseline = true;
                // -1 means there is no saved reading, so only the baseline is adopted and no steps
                // are added.
                if (-1 == lastSensorValue) {
                    lastSensorValue = step;
                } else if (step >= lastSensorValue) {
                    stepCount = stepCount + (step - lastSensorValue);
                    lastSensorValue = step;
                } else {
                    //传感器值变小，说明计数已重置，直接累加当前值
                    stepCount = stepCount + step;
                    lastSensorValue = step;
                }
                // Saving right away records the aligned baseline without waiting for the next
                // timer cycle.
                saveStepData();
            } else {
                // Later events add only the change since the previous reading; the timer or a
                // broadcast saves it, not this branch.
                stepCount = stepCount + (step - lastSensorValue); // lastSensorValue 为上次记录的传感器累计值
                lastSensorValue = step;
            }
        } else if(sensorState == 1) { //STEP Detector 每走一步回调一次，需要自己累计
            float step = event.values[0];
            // Only events whose value equals 1.0 add a step.
            if (step == 1.0) {
                stepCount++;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /*------------------------------------- 倒计时 ------------------------------------- */
    public class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // At this point countTimer is this finished instance; it is replaced below by one
            // built from the current intervalMs.
            if (null != countTimer) {
                countTimer.cancel();
            }
            saveStepData();
            countTimer = new TimeCount(intervalMs, 1000);
            countTimer.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
        }
    }

}
