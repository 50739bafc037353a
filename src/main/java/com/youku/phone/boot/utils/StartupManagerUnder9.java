/*
 * Extracts launch details from a main-thread message below API 28, where msg.obj is read directly
 * as an activity client record. The static block resolves the intent field first. Referrer and
 * activityInfo are looked up, each on its own, only if the record class loaded. All three results
 * are then published to the static fields. parseMessage handles only message code 100.
 */
package com.youku.phone.boot.utils;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Message;

import java.lang.reflect.Field;

class StartupManagerUnder9 extends StartupManager {

    static {

        Field intentField = null;
        Field infoField = null;
        Field referrerField = null;

        Class clazz = null;
        try {
            clazz = Class.forName("android.app.ActivityThread$ActivityClientRecord");
            intentField = clazz.getDeclaredField("intent");
            intentField.setAccessible(true);
        } catch (ClassNotFoundException | NoSuchFieldException ignored) {
        }

        // If the class failed to load, referrer and info stay null.
        if (clazz != null) {

            try {
                referrerField = clazz.getDeclaredField("referrer");
                referrerField.setAccessible(true);
            } catch (NoSuchFieldException e) {
            }

            try {
                infoField = clazz.getDeclaredField("activityInfo");
                infoField.setAccessible(true);
            } catch (NoSuchFieldException e) {
            }
        }

        StartupManagerUnder9.intentField = intentField;
        StartupManagerUnder9.activityInfoField = infoField;
        StartupManagerUnder9.referrerField = referrerField;
    }

    public static Field intentField;
    public static Field activityInfoField;
    public static Field referrerField;

    @Override
    public StartupContext parseMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // Without the intent field the message is skipped and null is returned, even if
                // the other fields resolved.
                if (intentField == null) {
                    break;
                }
                Intent intent = null;
                // An access failure here leaves intent null but still produces a context. The
                // newer parser instead returns null on the same failure.
                try {
                    intent = (Intent) intentField.get(msg.obj);
                } catch (IllegalAccessException ignored) {
                }
                String referrer = null;
                if (referrerField != null) {
                    try {
                        referrer = (String) referrerField.get(msg.obj);
                    } catch (IllegalAccessException ignored) {
                    }
                }
                String processName = null;
                String packageName = null;
                if (activityInfoField != null) {
                    try {
                        ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(msg.obj);
                        if (activityInfo != null) {
                            processName = activityInfo.processName;
                            packageName = activityInfo.packageName;
                        }
                    } catch (IllegalAccessException ignored) {
                    }
                }
                // Every code-100 message gets a non-null context once the intent field exists, and
                // that ends the caller's queue walk at this message.
                return new StartupContext(processName, packageName, referrer, intent);
        }

        return null;
    }
}
