/*
 * Extracts launch details from a main-thread message on API 28 and above, where msg.obj holds a
 * transaction with a list of callback items. The static block resolves the reflective fields once.
 * The callback-list and intent fields are required; the referrer and info fields are optional and
 * stay null when absent. parseMessage scans the list for the first LaunchActivityItem and reads
 * its intent, the process and package names from its ActivityInfo, and its referrer.
 */
package com.youku.phone.boot.utils;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Message;

import java.lang.reflect.Field;
import java.util.List;

class StartupManager9OrAbove extends StartupManager {

    static {

        // Locals let each static field be assigned once, after all lookups, whatever step failed.
        // A failure in the outer try leaves every field after that point null.
        Field activityCallbacksField = null;
        Field intentField = null;
        Field infoField = null;
        Field referrerField = null;

        try {
            Class clientTransactionClass = Class.forName("android.app.servertransaction.ClientTransaction");
            activityCallbacksField = clientTransactionClass.getDeclaredField("mActivityCallbacks");
            activityCallbacksField.setAccessible(true);
            Class launchActivityItemClass = Class.forName("android.app.servertransaction.LaunchActivityItem");
            intentField = launchActivityItemClass.getDeclaredField("mIntent");
            intentField.setAccessible(true);

            if (launchActivityItemClass != null) {

                // Referrer and info each have their own try, so a missing one discards neither the
                // other nor the intent field.
                try {
                    referrerField = launchActivityItemClass.getDeclaredField("mReferrer");
                    referrerField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                }

                try {
                    infoField = launchActivityItemClass.getDeclaredField("mInfo");
                    infoField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                }
            }
        } catch (ClassNotFoundException | NoSuchFieldException e) {
        }

        StartupManager9OrAbove.activityCallbacksField = activityCallbacksField;
        StartupManager9OrAbove.intentField = intentField;
        StartupManager9OrAbove.infoField = infoField;
        StartupManager9OrAbove.referrerField = referrerField;
    }

    public static Field activityCallbacksField;
    public static Field intentField;
    public static Field infoField;
    public static Field referrerField;

    @Override
    public StartupContext parseMessage(Message msg) {
        // Only message code 159 is inspected; every other code falls through to null.
        switch (msg.what) {
            case 159:
                // Both fields are required to reach the launch item; without them the method
                // returns null.
                if (activityCallbacksField != null && intentField != null) {
                    try {
                        List list = (List) activityCallbacksField.get(msg.obj);
                        if (list != null && list.size() > 0) {
                            for (Object obj : list) {
                                // The match is on the exact class name, so the first launch item
                                // in list order wins and other callback items are skipped.
                                if ("android.app.servertransaction.LaunchActivityItem".equals(obj.getClass().getName())) {
                                    //获取Intent
                                    Intent intent = (Intent) intentField.get(obj);

                                    String processName = null;
                                    String packageName = null;
                                    if (infoField != null) {
                                        try {
                                            ActivityInfo activityInfo = (ActivityInfo) infoField.get(obj);
                                            if (activityInfo != null) {
                                                processName = activityInfo.processName;
                                                packageName = activityInfo.packageName;
                                            }
                                        } catch (IllegalAccessException ignored) {
                                        }
                                    }

                                    String referrer = null;
                                    if (referrerField != null) {
                                        try {
                                            referrer = (String) referrerField.get(obj);
                                        } catch (IllegalAccessException ignored) {
                                        }
                                    }

                                    // The intent is whatever the field holds and may be null.
                                    // Process, package and referrer stay null when their fields
                                    // were not found or could not be read.
                                    return new StartupContext(processName, packageName, referrer, intent);
                                }
                            }
                        }
                    } catch (IllegalAccessException ignored) {
                    }
                }
                break;
        }

        return null;
    }
}
