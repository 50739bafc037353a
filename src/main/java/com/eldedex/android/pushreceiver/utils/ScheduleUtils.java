/*
 * Sends a JSON payload in the "data" extra of an inner-push broadcast. setPackage limits delivery
 * to receivers in this app's own package; afterwards the message and the JSON are passed to
 * a_2.appendAndLogDebug.
 */
package com.eldedex.android.pushreceiver.utils;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.a_2;

/**
 * 定时任务工具类
 */

public class ScheduleUtils {


    public static void sendInnerPushBroadcast(Context context, String json) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.PUSH_RECEIVER_INNER_PUSH");
        intent.setPackage(context.getPackageName());
        intent.putExtra("data", json);
        context.sendBroadcast(intent);
        a_2.appendAndLogDebug(new StringBuilder().append(" 发送内部信息 "), json, "INNER.PUSH");
    }
}
