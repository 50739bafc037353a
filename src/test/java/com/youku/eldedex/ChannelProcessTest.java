/*
 * Runs the app as the ":channel" process with privacy already agreed. It waits for the boot's
 * "ykBoot" monitor record, then checks that MMKV and the default ACCS client are set up while a
 * main process task, the user agent, stays unset.
 */
package com.youku.eldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.accs.ACCSClient;
import com.tencent.mmkv.MMKV;
import com.youku.httpcommunication.YoukuConfig;
import com.youku.phone.boot.CurrentProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * In the :channel process the boot runs the channel project only, and counts it as the whole boot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChannelProcessTest.ChannelApp.class)
public class ChannelProcessTest {

    public static class ChannelApp extends EldeDexApplication {
        @Override
        protected void attachBaseContext(Context base) {
            // The process name and agreement are set before super.attachBaseContext, so the
            // Application already sees the channel process and stored consent when it starts the
            // boot.
            ShadowApplication.setProcessName(base.getPackageName() + ":channel");
            base.getSharedPreferences("user_privacy", Context.MODE_PRIVATE).edit().putInt("agreed_privacy", 1).commit();
            super.attachBaseContext(base);
        }
    }

    @Test
    public void channelProcessRunsTheChannelProject() throws Exception {
        assertEquals(CurrentProcess.CHANNEL, CurrentProcess.currentProcess());
        // Polls for up to 20 seconds without idling the main looper, since only the boot's own
        // threads need to move here.
        long end = System.currentTimeMillis() + 20000;
        while (!bootReported() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(bootReported());
        assertTrue(MMKV.getRootDir().endsWith("mmkv"));
        assertTrue(ACCSClient.hasClient("default"));
        // The main process's tasks did not run.
        assertNull(YoukuConfig.userAgent);
    }

    /**
     * Holds the records' monitor while scanning, so the check never overlaps an append to the
     * shared list.
     */
    private static boolean bootReported() {
        synchronized (AppMonitor.records) {
            for (AppMonitor.Record record : AppMonitor.records) {
                if ("ykBoot".equals(record.module)) {
                    return true;
                }
            }
        }
        return false;
    }
}
