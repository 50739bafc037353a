/*
 * Runs a later start through AgreedApp, which stores consent and environment 2 before the
 * Application starts. The boot therefore starts from Application.onCreate, and the welcome screen
 * forwards straight to the main screen. The test polls until a "ykBoot" record shows the main
 * process boot finished, then checks what each boot task set up: MMKV, the user agent, Phenix,
 * ACCS, the Agoo service, Orange and the uploader.
 */
package com.youku.eldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.accs.ACCSClient;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.orange.OrangeConfigImpl;
import com.taobao.phenix.intf.Phenix;
import com.tencent.mmkv.MMKV;
import com.uploader.export.UploaderGlobal;
import com.youku.eldedex.config.LaunchUtil;
import com.youku.httpcommunication.YoukuConfig;
import com.youku.phone.boot.YkBootManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A later start, privacy agreed before: the boot runs from Application.onCreate, every boot task
 * sets up its part, and the welcome screen goes straight to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class LaterStartTest {

    /** The app as installed after an earlier start: agreed, in the daily environment. */
    public static class AgreedApp extends EldeDexApplication {
        /**
         * Both preferences are written before super.attachBaseContext, so the Application reads
         * consent and environment 2 when it starts. Other tests reuse this class as their
         * application.
         */
        @Override
        protected void attachBaseContext(Context base) {
            base.getSharedPreferences("user_privacy", Context.MODE_PRIVATE).edit().putInt("agreed_privacy", 1).commit();
            base.getSharedPreferences("eldedex_default", Context.MODE_PRIVATE).edit().putInt("env", 2).commit();
            super.attachBaseContext(base);
        }
    }

    @Test
    public void bootRunsEveryTaskAndWelcomeOpensMainScreen() throws Exception {
        // Even with a null context this returns false once the agreed app has started.
        assertFalse(LaunchUtil.isPrivacyAgreementNeeded(null));
        assertEquals(2, EldeDexApplication.envType);
        assertTrue(YkBootManager.instance.hasStarted());
        assertNotNull(Thread.getDefaultUncaughtExceptionHandler());

        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        assertEquals(ActivityWelcome.MAIN_SCREEN,
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The lifecycle callbacks hold the welcome screen as the current activity, and the boot
        // records it as the first activity.
        assertSame(welcome, EldeDexActivityLifecycleCallbacks.currentActivity.get());
        assertEquals(ActivityWelcome.class.getName(), YkBootManager.instance.getFirstActivityName());

        // The boot finishes once the four projects of the main process have: its monitor
        // records are flushed then.
        long end = System.currentTimeMillis() + 20000;
        // Idles the main looper between sleeps so the main thread parts of the four projects can
        // finish within the 20 seconds.
        while (!bootReported() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(bootReported());

        assertTrue(MMKV.getRootDir().endsWith("mmkv"));
        assertTrue(YoukuConfig.userAgent.startsWith("eldedex_android"));
        assertNotNull(Phenix.instance().applicationContext());
        assertTrue(ACCSClient.hasClient("default"));
        assertEquals("com.eldedex.android.EldeDexAgooService", TaobaoRegister.getAgooMsgReceiveService());
        assertNotNull(OrangeConfigImpl.k.getInitConfig());
        assertFalse(UploaderGlobal.e.isEmpty());
    }

    /**
     * Holds the records' monitor while scanning, so the check never overlaps an append from the
     * boot's threads.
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
