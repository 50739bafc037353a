/*
 * Tests the PulseX scheduler through app parts that submit work to it, and directly through Step
 * tasks that append their names to the shared ran list. A task is set up through its fields
 * (thread type, priority, delay, dependencies) and submitted with commit(); order and timing are
 * then read back from ran. Delays advance with the main looper's Robolectric clock, so waitFor
 * idles that looper in 20 ms steps while sleeping in real time, and it fails after 10 seconds. The
 * main executor's queue and runningCount are watched to know when main-thread tasks are posted or
 * still queued. The last test covers SpaceX's image preloading, its network monitor switch and its
 * tiered traffic control.
 */
package com.youku.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.eldedex.tcbasecommon.managers.userinfo.UserInfo;
import com.taobao.orange.OrangeConfigImpl;
import com.youku.android.pulsex.PulseX;
import com.youku.android.pulsex.Task;
import com.youku.android.pulsex.tools.WorkZoneUtils;
import com.youku.android.pulsex.workzone.ThreadPoolExecutorFactory;
import com.youku.android.pulsex.workzone.threadmain.AndroidThreadExecutor;
import com.youku.android.spacex.SpaceX;
import com.youku.android.spacex.config.DeviceLevelUtil;
import com.youku.android.spacex.image.ImagePreloadManager;
import com.youku.android.spacex.network.status.NetworkMonitor;
import com.youku.android.spacex.network.status.NetworkStatusHelper;
import com.youku.android.spacex.traffic.INetTrafficController;
import com.youku.android.spacex.traffic.TrafficControl;
import com.youku.eldedex.LaterStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.MtopGateway;

/**
 * The PulseX scheduler as the app's parts call it (the sign-out cleanup of UserInfo, SpaceX's preloading, network
 * monitor and traffic control), and the scheduling rules: delay, dependencies, main-thread priorities, cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class PulseXTest {

    /**
     * Copy-on-write because tasks append from worker threads and the main thread while the test
     * thread reads it; JUnit creates a new test instance per method, so each test starts empty.
     */
    private final List<String> ran = new CopyOnWriteArrayList<>();

    /** A task that notes its name when it runs. */
    private class Step extends Task {
        /**
         * Thread type 1 puts a task on the main executor, as the main-thread tests show; priority
         * and delay are in the units Task uses.
         */
        Step(String name, int threadType, int priority, int delay) {
            this.name = name;
            this.threadType = threadType;
            this.priority = priority;
            this.delayTime = delay;
        }

        @Override
        public void run() {
            ran.add(name);
        }
    }

    /**
     * Each round advances the main looper 20 ms and sleeps 20 ms; after up to 10 seconds the
     * condition is asserted, so a timeout fails with the given message.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // the scheduler's delays run on the clock the main looper advances
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void signOutCleanupRunsOnTheMainThreadThroughPulseX() throws Exception {
        // The logout request is answered with SUCCESS and HTTP 200 and an errorCode body, so
        // UserInfo goes on to its sign-out cleanup.
        MtopGateway.register("mtop.eldedex.userinfo.service.account.logout",
                call -> MtopGateway.respond(call.getMtopRequest(), "SUCCESS", "ok", 200, "{\"errorCode\":\"00000\"}"));
        AtomicReference<Thread> told = new AtomicReference<>();
        // Added straight to the listener list; it records the thread it is told on.
        UserInfo.getInstance().loginStatusListeners.add(new UserInfo.IUserLoginStatusListener() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLogoutSuccess() {
                told.set(Thread.currentThread());
            }
        });
        UserInfo.getInstance().logout();
        waitFor("listeners told of the sign-out", () -> told.get() != null);
        // The listener must be told on the main looper's thread, and the stored user info must be
        // gone.
        assertSame(Looper.getMainLooper().getThread(), told.get());
        assertNull(UserInfo.getInstance().userInfoBean);
    }

    @Test
    public void delayDependenciesPrioritiesAndCancel() throws Exception {
        // a dependent task waits for the (delayed) task it depends on; a wait task may name one not yet committed
        long start = SystemClock.uptimeMillis();
        // first runs after a 300 ms delay on thread type 2; after depends on its id, so it may not
        // run before first.
        Step first = new Step("first", 2, 5, 300);
        first.commit();
        Step after = new Step("after", 0, 5, 0);
        after.addDependentTask(first.getTaskID());
        Step later = new Step("later", 2, 5, 0);
        Step waiting = new Step("waiting", 2, 5, 0);
        // The wait is set up while later is still uncommitted, using only its id.
        waiting.addDWaitTask(later.getTaskID());
        after.commit();
        waiting.commit();
        Thread.sleep(100);
        // After 100 ms nothing has run yet: first is still delayed, after waits for first, and
        // waiting waits for later, which is not committed.
        assertTrue(ran.isEmpty());
        later.commit();
        waitFor("all ran " + ran, () -> ran.size() == 4);
        // Measured with SystemClock, which the looper idling advances, so the 300 ms delay must
        // show even when less real time has passed.
        assertTrue(SystemClock.uptimeMillis() - start >= 300);
        assertTrue(ran.indexOf("later") < ran.indexOf("waiting"));
        assertTrue(ran.indexOf("first") < ran.indexOf("after"));

        // main-thread tasks: two run at once, the queued ones by priority (10, then 8, then 5)
        ran.clear();
        AndroidThreadExecutor main = (AndroidThreadExecutor) ThreadPoolExecutorFactory.getMainExecutor();
        // Five main-thread tasks: the first two are posted at once, and the other three queue with
        // priorities 5, 8 and 10 in commit order.
        List<Step> steps = Arrays.asList(new Step("n1", 1, 5, 0), new Step("n2", 1, 5, 0),
                new Step("normal", 1, 5, 0), new Step("high", 1, 8, 0), new Step("top", 1, 10, 0));
        for (Step s : steps) {
            s.commit();
        }
        long end = System.currentTimeMillis() + 5000;
        // Waits until all three are queued, so the order checked below comes from the queue's
        // priority rather than commit order.
        while (main.queue.size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        waitFor("main tasks ran", () -> ran.size() == 5);
        assertTrue(ran.toString(), ran.indexOf("top") < ran.indexOf("high"));
        assertTrue(ran.toString(), ran.indexOf("high") < ran.indexOf("normal"));

        // a cancelled delayed runnable never runs
        Runnable never = () -> ran.add("never");
        // A delayed common runnable gets a positive id. cancel is given the runnable itself rather
        // than that id, and idling 600 ms, past the 300 ms delay, shows it never runs.
        assertTrue(PulseX.getInstance().commitCommonTask(never, 2, 300) > 0);
        PulseX.getInstance().cancel(never);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(200);
        assertFalse(ran.contains("never"));
        // A null runnable is refused with -1.
        assertEquals(-1, PulseX.getInstance().commitCommonTask(null, 2, 0));

        // a cancelled waiter does not stop the scheduler when the task it waited for is done
        Step slow = new Step("slow", 2, 5, 600);
        Step parent = new Step("parent", 2, 5, 200);
        Step dropped = new Step("dropped", 2, 5, 0);
        dropped.addDependentTask(parent.getTaskID());
        Step held = new Step("held", 2, 5, 0);
        held.addDependentTask(slow.getTaskID());
        for (Step s : Arrays.asList(slow, parent, dropped, held)) {
            s.commit();
        }
        Thread.sleep(100);
        dropped.cancel();
        waitFor("the other waiter ran " + ran, () -> ran.contains("held"));
        assertFalse(ran.contains("dropped"));
    }

    @Test
    public void cancelledMainThreadTasksDoNotRun() throws Exception {
        AndroidThreadExecutor main = (AndroidThreadExecutor) ThreadPoolExecutorFactory.getMainExecutor();
        // Starts from an idle main executor, so the first two commits are the ones posted and the
        // third is the queued one.
        waitFor("main executor idle", () -> main.runningCount.get() == 0 && main.queue.isEmpty());
        // two are posted to the main thread at once, the third waits in the queue; one of each is cancelled
        Step posted = new Step("posted", 1, 5, 0);
        Step queued = new Step("queued", 1, 5, 0);
        for (Step s : Arrays.asList(new Step("kept", 1, 5, 0), posted, queued)) {
            s.commit();
        }
        long end = System.currentTimeMillis() + 5000;
        // Cancels only once queued is in the queue, so one cancel hits a posted task and one a
        // queued task.
        while (main.queue.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        posted.cancel();
        queued.cancel();
        Thread.sleep(200);
        Step next = new Step("next", 1, 5, 0);
        next.commit();
        waitFor("the next one ran " + ran, () -> ran.contains("next"));
        // Only kept and next ran, in that order, and runningCount is back to 0 after them.
        assertEquals(Arrays.asList("kept", "next"), ran);
        assertEquals(0, main.runningCount.get());
    }

    @Test
    public void hooksReachATaskWithALargeIdAfterAGarbageCollection() throws Exception {
        // ids grow as the app runs; one above 127 is boxed into a fresh Integer
        WorkZoneUtils.idGenerator.addAndGet(1000);
        // Overrides done() so the test can see the completion hook run.
        Step late = new Step("late", 2, 5, 300) {
            @Override
            public void done() {
                ran.add("late done");
            }
        };
        late.commit();
        Thread.sleep(100);
        // The collection runs while the 300 ms delay is still pending, and the done hook must
        // still be reached afterwards.
        System.gc();
        waitFor("the done hook ran " + ran, () -> ran.contains("late done"));
    }

    /** A control that counts what the controller asks of it. */
    static class Control extends TrafficControl {
        /**
         * Volatile since the test thread reads counts that the controller may update from
         * scheduler threads.
         */
        volatile int limits;
        volatile int resumes;

        @Override
        public boolean innerLimitTraffic() {
            limits++;
            return true;
        }

        @Override
        public boolean innerResumeTraffic() {
            resumes++;
            return true;
        }
    }

    @Test
    public void spaceXPreloadsMonitorsAndControlsTraffic() throws Exception {
        SpaceX spaceX = new SpaceX();
        ImagePreloadManager preload = ImagePreloadManager.getInstance();
        // The second URL already carries an x-oss-process resize. The cache keys checked below
        // show format,webp appended after it, while the first URL gains a new x-oss-process
        // parameter.
        spaceX.preloadImages(Arrays.asList("file:///nowhere/a.jpg", "file:///nowhere/b.jpg?x-oss-process=image/resize,w_10"));
        waitFor("images preloaded", () -> preload.pendingUrls.isEmpty()
                && preload.preloadedUrlCache.get("file:///nowhere/a.jpg?x-oss-process=image/format,webp") != null
                && preload.preloadedUrlCache.get("file:///nowhere/b.jpg?x-oss-process=image/resize,w_10/format,webp") != null);

        // the network monitor is a PulseX task, run only while its remote switch is on
        spaceX.startNetWorkMonitor();
        // Without the enableNetworkMonitor switch, starting the monitor leaves it stopped.
        assertFalse(NetworkMonitor.isNetWorkMonitorRunning());
        OrangeConfigImpl.k.setConfigs("network_spacex_config", Map.of("enableNetworkMonitor", "1"));
        spaceX.startNetWorkMonitor();
        assertTrue(NetworkMonitor.isNetWorkMonitorRunning());
        // While running, the monitor holds a positive PulseX task id.
        assertTrue(NetworkMonitor.getNetworkMonitorTaskId() > 0);
        spaceX.stopNetWorkMonitor();
        assertFalse(NetworkMonitor.isNetWorkMonitorRunning());
        // started again, it measures speeds again
        spaceX.startNetWorkMonitor();
        assertNotNull(NetworkStatusHelper.instance.netSpeedStatus);
        spaceX.stopNetWorkMonitor();

        // traffic control, switched on for high-end devices only: the top tier runs, the lower tiers are limited
        DeviceLevelUtil.deviceScore = 90;
        OrangeConfigImpl.k.setConfigs("yk_net_traffic_controller_config",
                Map.of("enableNetTrafficControl", "0", "1_enableNetTrafficControl", "1"));
        INetTrafficController controller = spaceX.globalNetTrafficController();
        // The controller is created once and then returned again on each call.
        assertSame(controller, spaceX.globalNetTrafficController());
        Control video = new Control();
        Control images = new Control();
        controller.registerTrafficControl(video);
        // Registration completes only later, so each control is awaited before the next is
        // registered.
        waitFor("video registered", () -> controller.findTrafficControl(video.getKey()) != null);
        controller.registerTrafficControl(images);
        waitFor("images registered", () -> controller.findTrafficControl(images.getKey()) != null);
        // Moving video to priority 1 limits images exactly once while video itself stays
        // unlimited; moving it to 3 below resumes images exactly once.
        video.updateTrafficPrior(1);
        waitFor("images limited", images::isInLimiting);
        assertEquals(1, images.limits);
        assertFalse(video.isInLimiting());
        // the top tier emptied, the images run again
        video.updateTrafficPrior(3);
        waitFor("images resumed", () -> !images.isInLimiting());
        assertEquals(1, images.resumes);
        assertNotNull(controller.getConfig());
    }
}
