/*
 * Reports whether the app may post notifications, using NotificationManagerCompat so older API
 * levels are handled too.
 */
package com.eldedex.android.pushreceiver.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class PushManager {

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

}
