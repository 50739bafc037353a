/*
 * Tests APM as set up by ScoredApp's boot: page tracking by its jobs, the device level from a
 * faked score service, scene rules, the memory blacklist and reporting. ScoredApp registers an
 * mtop handler for the score API before the boot runs. The handler counts requests, keeps their
 * data and answers with scoreAnswer, which one test changes. Much of the work finishes off the
 * test thread, so waitFor polls while draining the main looper.
 */
package com.youku.arch.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.alibaba.android.alpha.ExecuteThread;
import com.melvaro.android.flutter.biz.MelvaroFlutterActivity;
import com.melvaro.android.flutter.biz.beauty.DeviceStatusHandler;
import com.taobao.orange.OrangeConfigImpl;
import com.ut.mini.UTAnalytics;
import com.youku.arch.apm.cellar.Cellar;
import com.youku.arch.apm.core.APM;
import com.youku.arch.apm.core.ApmJob;
import com.youku.arch.apm.core.evaluator.DeviceEvaluator;
import com.youku.arch.apm.core.evaluator.DeviceEvaluator.DeviceLevel;
import com.youku.arch.apm.core.job.MMDogApmJob;
import com.youku.arch.apm.skate.Skate;
import com.youku.arch.apm.utils.PrefUtils;
import com.youku.arch.apm.youkuimpl.YkReporter;
import com.youku.arch.judge.Judge;
import com.youku.arch.mm.MMDog;
import com.youku.eldedex.LaterStartTest;
import com.youku.phone.boot.YkBootConstants;
import com.youku.phone.boot.task.DeviceEvaluatorTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.MtopGateway;

/**
 * APM as the Application sets it up: its jobs follow the screens, and the device level comes from
 * the server's score (through the boot's DeviceEvaluatorTask) with the local score kept beside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApmTest.ScoredApp.class)
public class ApmTest {

    static final String SCORE_API = "mtop.youku.xlp.data.getDeviceScore";
    /**
     * Atomic and volatile so that values written when the handler runs are seen by the test thread
     * that reads them.
     */
    static final AtomicInteger scoreRequests = new AtomicInteger();
    /**
     * Level 1 is read as DEVICE_LEVEL_HIGH. The scene rule gives home LOW (3) and detail HIGH (1),
     * as serverLevelWinsAndScenesHaveTheirOwn checks.
     */
    static volatile String scoreAnswer =
            "{\"errorCode\":200,\"model\":{\"score\":91,\"deviceLevel\":1,\"scenesDeviceLevelRule\":\"home:3,detail:1\"}}";
    static volatile String lastScoreParams;

    /** The agreed app whose server scores the device. */
    public static class ScoredApp extends LaterStartTest.AgreedApp {
        /**
         * The handler is registered before super.attachBaseContext, so it is already there when
         * the boot sends its first score request.
         */
        @Override
        protected void attachBaseContext(Context base) {
            MtopGateway.register(SCORE_API, call -> {
                scoreRequests.incrementAndGet();
                lastScoreParams = call.getMtopRequest().getData();
                return MtopGateway.respond(call.getMtopRequest(), "SUCCESS", "ok", 200, scoreAnswer);
            });
            super.attachBaseContext(base);
        }
    }

    /**
     * Polls for up to 15 seconds. Each round idles the main looper so that posted callbacks run,
     * then sleeps 20 ms to let background threads move. The final check runs once more, so a
     * condition met right at the deadline still passes.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * Reports hold strings, so enter is "true" for a page entry and "false" for an exit.
     */
    private static boolean reported(String page, String enter) {
        for (Map map : MMDog.INSTANCE.reports) {
            if (page.equals(map.get("current_page")) && enter.equals(map.get("enter_page"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void jobsFollowTheMainScreenAndRunWhenIdle() throws Exception {
        String page = MelvaroFlutterActivity.class.getName();
        // Each test has an Application of its own while YkBootConstants.application, which APM
        // listens on, stays the first one (one per process); listen on this test's one too.
        Application app = RuntimeEnvironment.getApplication();
        if (app != YkBootConstants.application) {
            app.registerActivityLifecycleCallbacks(APM.instance);
        }
        // setup runs create, start and resume. Idling the looper then runs what the lifecycle
        // callbacks posted before the page checks.
        ActivityController<MelvaroFlutterActivity> screen = Robolectric.buildActivity(MelvaroFlutterActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, APM.instance.getCurrentPage());
        assertEquals(page, Skate.getInstance().monitoring);
        assertTrue(Judge.events.contains("resumed:" + page));
        assertTrue(Cellar.getInstance().scans.get() > 0);
        waitFor("page entry reported", () -> reported(page, "true"));

        // After pause and stop, Skate stops monitoring and Judge logs the pause. The exit report
        // may come later, hence the wait.
        screen.pause().stop();
        assertNull(Skate.getInstance().monitoring);
        assertTrue(Judge.events.contains("paused:" + page));
        waitFor("page exit reported", () -> reported(page, "false"));
    }

    @Test
    public void serverLevelWinsAndScenesHaveTheirOwn() throws Exception {
        // Status NETWORK means the server's answer has been applied, so the level checks below do
        // not race the request.
        waitFor("server level", () -> DeviceEvaluator.instance.getEvaluator().status == DeviceEvaluator.Status.NETWORK);
        assertEquals(DeviceLevel.DEVICE_LEVEL_HIGH, DeviceEvaluator.instance.getEvaluator().level);
        // The request data is passed as the failure message, so it shows when deviceModel or utdid
        // is missing.
        assertTrue(lastScoreParams, lastScoreParams.contains("deviceModel") && lastScoreParams.contains("utdid"));
        assertEquals(DeviceLevel.DEVICE_LEVEL_LOW, DeviceEvaluator.instance.getScenesLevel("home"));
        assertEquals(DeviceLevel.DEVICE_LEVEL_HIGH, DeviceEvaluator.instance.getScenesLevel("detail"));
        assertEquals(DeviceLevel.DEVICE_LEVEL_UN_KNOW, DeviceEvaluator.instance.getScenesLevel("social"));
        // The vision gating reads the same level.
        assertSame(DeviceLevel.DEVICE_LEVEL_HIGH, DeviceStatusHandler.Companion.getInstance().getDeviceLevel());
        // The local score is kept, and a later local result does not replace the server's level.
        assertTrue(PrefUtils.getInt("ykapm_local_device_score", -1) >= 0);
        // A LOCAL notice with level 4 still gives listeners the server's HIGH level, and the
        // status stays NETWORK. poll waits up to five seconds for that notice.
        BlockingQueue<DeviceEvaluator.Evaluator> heard = new LinkedBlockingQueue<>();
        DeviceEvaluator.instance.registerLevelLister(heard::add);
        DeviceEvaluator.instance.notifyEvaluator(DeviceEvaluator.Status.LOCAL, 4, null);
        assertEquals(DeviceLevel.DEVICE_LEVEL_HIGH, heard.poll(5, TimeUnit.SECONDS).level);
        assertEquals(DeviceEvaluator.Status.NETWORK, DeviceEvaluator.instance.getEvaluator().status);
    }

    @Test
    public void serverScoreIsAskedWeeklyAndNotAgainOnADayItFailed() throws Exception {
        // A stored update time marks a successful fetch. Running the task again in the same week
        // sends no request.
        waitFor("server level stored", () -> PrefUtils.getPreferences().getLong("ykapm_net_device_score_last_updatetime", 0) > 0);
        int asked = scoreRequests.get();
        new DeviceEvaluatorTask(ExecuteThread.WORK).run();
        assertEquals("answered this week", asked, scoreRequests.get());

        // Removing the time makes the task ask again. The 500 answer is then marked as today's
        // failure, the earlier HIGH level is kept, and a third run on the same day sends nothing.
        PrefUtils.getEditor().remove("ykapm_net_device_score_last_updatetime").commit();
        scoreAnswer = "{\"errorCode\":500}";
        new DeviceEvaluatorTask(ExecuteThread.WORK).run();
        waitFor("asked again", () -> scoreRequests.get() == asked + 1);
        waitFor("failure marked", () -> PrefUtils.isDateToday("ykapm_net_device_score_mark_error"));
        assertEquals(DeviceLevel.DEVICE_LEVEL_HIGH, DeviceEvaluator.instance.getEvaluator().level);
        new DeviceEvaluatorTask(ExecuteThread.WORK).run();
        assertEquals(asked + 1, scoreRequests.get());
    }

    @Test
    public void sceneRulesSkipMalformedEntries() {
        // "bad" has no colon and "y:z" no number, so both are skipped. "x:9" stays as UN_KNOW and
        // "detail:0" maps to ULTRA_HIGH, which leaves three entries. An empty string gives null,
        // not an empty map.
        Map<String, DeviceLevel> rules = DeviceEvaluator.generateScenesDeviceLevelRuleFromStr("home:3,bad,x:9,y:z,detail:0");
        assertEquals(3, rules.size());
        assertEquals(DeviceLevel.DEVICE_LEVEL_LOW, rules.get("home"));
        assertEquals(DeviceLevel.DEVICE_LEVEL_UN_KNOW, rules.get("x"));
        assertEquals(DeviceLevel.DEVICE_LEVEL_ULTRA_HIGH, rules.get("detail"));
        assertNull(DeviceEvaluator.generateScenesDeviceLevelRuleFromStr(""));
    }

    @Test
    public void orangeBlacklistKeepsPagesOutOfTheMemoryWatch() {
        // The blacklist matches whole names, so "a.B2" still passes. The value "false" turns the
        // list off.
        MMDogApmJob job = (MMDogApmJob) APM.instance.getJob(ApmJob.Type.MEMORY);
        assertTrue(job.isPageAllowed("a.B"));
        OrangeConfigImpl.k.setConfigs("ykApm", Collections.singletonMap("mmdog_page_black_list", "a.B,a.C"));
        assertFalse(job.isPageAllowed("a.B"));
        assertTrue(job.isPageAllowed("a.B2"));
        OrangeConfigImpl.k.setConfigs("ykApm", Collections.singletonMap("mmdog_page_black_list", "false"));
        assertTrue(job.isPageAllowed("a.B"));
    }

    @Test
    public void reportsGoToUtAsArchEvents() {
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().sentHits;
        int before = hits.size();
        // The empty map sends no hit, so the two reports add only one.
        APM.instance.getApmReporter().report(ApmJob.Type.SKATE, Collections.singletonMap("fps", "58"));
        APM.instance.getApmReporter().report(ApmJob.Type.SKATE, Collections.<String, String>emptyMap());
        assertEquals(before + 1, hits.size());
        Map<String, String> hit = hits.get(before);
        assertEquals("arch_events", hit.get("_field_page"));
        assertEquals("19999", hit.get("_field_event_id"));
        assertEquals("ykApm", hit.get("_field_arg2"));
        assertEquals("SKATE", hit.get("_field_arg3"));
        assertEquals("58", hit.get("fps"));
        assertTrue(APM.instance.getApmReporter() instanceof YkReporter);
    }
}
