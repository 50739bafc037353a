/*
 * Holds a context and a JSON string and, when the timer fires, broadcasts them as an inner push.
 * Any exception from sending is swallowed so that a throwing task cannot end the timer's thread,
 * which would cancel the timer's other tasks.
 */
package com.eldedex.android.pushreceiver.utils;

import android.content.Context;

import java.util.TimerTask;

/**
 * 定时发送内部推送广播的任务
 */
final class ScheduleUtils$1 extends TimerTask {
    public final Context context;
    public final String json;

    public ScheduleUtils$1(Context context, String json) {
        super();
        this.context = context;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            ScheduleUtils.sendInnerPushBroadcast(context, json);
        } catch (Exception e) {
            // failures while sending are ignored
        }
    }
}
