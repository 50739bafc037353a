/*
 * Exercises AppAlarm.reportAlarm under different Orange settings and counts the AppMonitor records
 * it leaves, matched by module "YoukuAppAlarm" and the bizType dimension. The records, the log
 * uploads in TLogFileUploader.requests and AppAlarmManager.instance are shared across tests, so
 * each check counts against a figure taken before its own calls. The orange helper replaces the
 * whole config of the alarm namespace. The reset after each test empties that config and turns the
 * network flag back on.
 */
package com.youku.appalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.melvaro.android.flutter.biz.DartReply;
import com.melvaro.android.flutter.biz.MelvaroFlutterActivity;
import com.taobao.orange.OrangeConfigImpl;
import com.taobao.tlog.adapter.TLogFileUploader;
import com.youku.eldedex.LaterStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * App alarms as the alarm channel (and the gallery, upload and pay code) report them: Orange
 * switches, blacklist and sampling decide what AppMonitor gets; the log goes up at most once in 15
 * minutes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class AppAlarmTest {

    /**
     * Holds the list's monitor while iterating, so the loop never walks the shared records while
     * another thread appends to them. Records with null dimensions are skipped.
     */
    private static int commits(String bizType) {
        int n = 0;
        synchronized (AppMonitor.records) {
            for (AppMonitor.Record r : AppMonitor.records) {
                if ("YoukuAppAlarm".equals(r.module) && r.dimensions != null
                        && bizType.equals(r.dimensions.getValue("bizType"))) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Takes alternating keys and values, e.g. ("enable", "0") gives {enable=0}. An odd count
     * throws on keyValues[i + 1]. With no arguments it sets an empty map, which is how reset and
     * the disabled test drop earlier switches.
     */
    private static void orange(String... keyValues) {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        OrangeConfigImpl.k.setConfigs(AppAlarmOrangeConfig.NAMESPACE, values);
    }

    @After
    public void reset() {
        orange();
        if (AppAlarmManager.instance != null) {
            // The offline test turns this flag off through the network receiver, and later tests
            // need it back on before they report.
            AppAlarmManager.instance.networkAvailable = true;
        }
    }

    @Test
    public void alarmChannelCommitsAndUploadsTheLogOnceIn15Minutes() throws Exception {
        // The alarm goes through the Flutter method channel "com.melvaro.flutter/alarm", which
        // must answer "success". This call also comes before any use of AppAlarmManager.instance
        // below.
        MelvaroFlutterActivity activity = Robolectric.buildActivity(MelvaroFlutterActivity.class).setup().get();
        Map<String, Object> args = DartReply.args("bizType", "pay", "clientCode", "E1", "clientMsg", "failed");
        assertEquals("success", DartReply.call(activity.getFlutterEngine().getDartExecutor(), "com.melvaro.flutter/alarm", "alarm", args).value);
        // Zeroing the last upload time lets the first report below upload, whatever the channel
        // call left in it.
        AppAlarmManager.instance.lastUploadTime = 0;
        int uploads = TLogFileUploader.requests.size();
        int before = commits("pay");

        AppAlarm.reportAlarm("pay", "E1", "failed");
        AppAlarm.reportAlarm("pay", "E2", "failed");
        // Both reports commit, but only the first uploads a log, of type "ykmcAlarm", because the
        // second falls within 15 minutes of it.
        assertEquals(before + 2, commits("pay"));
        assertEquals(uploads + 1, TLogFileUploader.requests.size());
        assertEquals("ykmcAlarm", TLogFileUploader.requests.get(uploads).get("type"));

        // The time is kept in seconds. Sixteen minutes ago is past the 15 minute window, so E3
        // uploads a second log.
        AppAlarmManager.instance.lastUploadTime = System.currentTimeMillis() / 1000 - 16 * 60;
        AppAlarm.reportAlarm("pay", "E3", "failed");
        assertEquals(uploads + 2, TLogFileUploader.requests.size());
    }

    @Test
    public void blacklistedTypesPassOnlyWithAValidSampleRate() {
        // The blacklist entries carry a space, yet " listedOff" is still matched. With a
        // blacklisted type, no rate entry still commits once, while a rate of 0 or 2000 commits
        // nothing. "other" is not listed and commits.
        orange("blackList", "listedOk, listedOff,listedHigh", "sampleRate", "{\"listedOff\":0,\"listedHigh\":2000}");
        AppAlarm.reportAlarm("listedOk", "c", "m");
        AppAlarm.reportAlarm("listedOff", "c", "m");
        AppAlarm.reportAlarm("listedHigh", "c", "m");
        AppAlarm.reportAlarm("other", "c", "m");
        assertEquals(1, commits("listedOk"));
        assertEquals(0, commits("listedOff"));
        assertEquals(0, commits("listedHigh"));
        assertEquals(1, commits("other"));
    }

    @Test
    public void sampleRateCommitsTheFirstOfEachThousand() {
        // A rate of 2 lets through only the first two of the five reports.
        orange("sampleRate", "{\"sampled\":2}");
        for (int i = 0; i < 5; i++) {
            AppAlarm.reportAlarm("sampled", "c", "m");
        }
        assertEquals(2, commits("sampled"));
    }

    @Test
    public void disabledMissingTypeOrOfflineSendNothing() {
        orange("enable", "0");
        AppAlarm.reportAlarm("off", "c", "m");
        assertEquals(0, commits("off"));
        // The empty config lifts the disable switch again, so the null and empty type checks below
        // are not hidden by it.
        orange();
        // Null or empty types can't be matched by commits, so the total record count is compared
        // instead.
        int all = AppMonitor.records.size();
        AppAlarm.reportAlarm(null, "c", "m");
        AppAlarm.reportAlarm("", "c", "m");
        assertEquals(all, AppMonitor.records.size());

        Context app = RuntimeEnvironment.getApplication();
        AppAlarm.reportAlarm("online", "c", "m");
        // Dropping the active network and sending the connectivity broadcast makes the manager's
        // receiver mark the network offline. The second "online" report is then dropped.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppAlarmManager.instance.networkReceiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppAlarm.reportAlarm("online", "c", "m");
        assertEquals(1, commits("online"));
    }
}
