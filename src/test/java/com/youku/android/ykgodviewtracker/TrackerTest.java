/*
 * Checks the view tracker under an application whose boot runs UtTask. It waits for that task to
 * set the tracker's app context, pushes switch maps through remote config, and tags views placed
 * in real Robolectric activities. Results are read from the default UTTracker and from UTTeamWork,
 * which record exposure tags, sent hits, exposure refreshes, tracked activities and ignored views.
 * The GlobalsContext switches are static and shared between tests, so an @After method turns them
 * back on.
 */
package com.youku.android.ykgodviewtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.taobao.orange.OrangeConfigImpl;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.ut.mini.internal.UTTeamWork;
import com.youku.android.ykgodviewtracker.constants.GlobalsContext;
import com.youku.android.ykgodviewtracker.constants.ModuleConfig;
import com.youku.eldedex.LaterStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View tracking: the boot's UtTask starts the tracker, the remote switches reach it through Orange, views tagged
 * with their UT params get exposure tags and report their clicks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class TrackerTest {

    /** A page the remote page list names. */
    public static class RemotePage extends Activity {
    }

    /**
     * The default tracker, whose recorded exposure tags, hits and refreshes the tests inspect.
     */
    private final UTTracker ut = UTAnalytics.getInstance().getDefaultTracker();

    @After
    public void switchesOn() {
        // Runs after every test, so a switch one test turns off does not leak into the next. The
        // chained assignment sets all three to true.
        GlobalsContext.enableTrack = GlobalsContext.enableAccessibilityTrack = GlobalsContext.enableExposureTrack = true;
    }

    /**
     * Builds a map from alternating keys and values. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static View shownView() {
        // setup takes the activity through create, start and resume, and setting the view as
        // content attaches it to the activity's window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        return view;
    }

    @Test
    public void bootStartsTrackerAndRemoteSwitchesApply() throws Exception {
        YKTrackerManager tracker = YKTrackerManager.getInstance();
        // Polls for up to 20 s, idling the main looper each round so tasks the boot posted there
        // can run, then sleeping 50 ms for work on other threads.
        long end = System.currentTimeMillis() + 20000;
        while (tracker.appContext == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("UtTask inits the tracker", tracker.appContext);

        // Every switch is given as a string. pageList and configJson carry JSON text, which
        // becomes the page names and the filter keys.
        Map<String, String> remote = params("trackerOpen", "true", "trackerClickOpen", "true",
                "trackerExposureOpen", "true", "appMonitorOpen", "false",
                "pageList", "[\"RemotePage\"]", "configJson", "{\"utFilterKeyList\":[\"arg1\",\"secret\"]}");
        OrangeConfigImpl.k.setConfigs("ykgodviewtracker_android_switch", remote);
        // The new switches are checked right after the call, so they take effect synchronously.
        assertTrue(tracker.trackPageNames.contains("RemotePage"));
        assertEquals(List.of("arg1", "secret"), GlobalsContext.keys);
        // appMonitorOpen set to false is expected to turn enableErrorReport off.
        assertFalse(GlobalsContext.enableErrorReport);

        // a page of the list starts exposure tracking when it is created
        Activity page = Robolectric.buildActivity(RemotePage.class).setup().get();
        assertTrue(UTTeamWork.getInstance().trackedActivities.contains(page));

        // a switch left out of an update is off
        remote.remove("trackerExposureOpen");
        OrangeConfigImpl.k.setConfigs("ykgodviewtracker_android_switch", remote);
        // Only the switch left out goes off; the click and track switches stay on.
        assertFalse(GlobalsContext.enableExposureTrack);
        assertTrue(GlobalsContext.enableTrack);
    }

    @Test
    public void taggedViewGetsExposureAndReportsClicks() {
        // keys is a static list, so it is reset to filter only "secret", whatever an earlier test
        // left there.
        GlobalsContext.keys.clear();
        GlobalsContext.keys.add("secret");
        View view = shownView();
        // The index "home" is joined to the spm, so "a.b.c" becomes "a.b.c_home" in tag -9002,
        // while -9003 holds the module name.
        YKTrackerManager.getInstance().setTrackerTagParamWithIndex(view, "home",
                params("spm", "a.b.c", "arg1", "clk", "scm", "s1", "secret", "x"), "module");
        assertEquals("a.b.c_home", view.getTag(-9002));
        assertEquals("module", view.getTag(-9003));
        Object[] exposure = ut.exposureTags.get(view);
        assertEquals("clk", exposure[0]);
        assertEquals("a.b.c_home", exposure[1]);
        // The exposure params are the given map without the filtered "secret", plus autoexp 1 and
        // autotest 0.
        assertEquals(params("spm", "a.b.c", "arg1", "clk", "scm", "s1", "autoexp", "1", "autotest", "0"), exposure[2]);

        view.performClick();
        // The last hit is read because earlier tests may have sent others. Its event id and arg1
        // sit under field keys.
        Map<String, String> hit = ut.sentHits.get(ut.sentHits.size() - 1);
        assertEquals("2101", hit.get("_field_event_id"));
        assertTrue(hit.get("_field_arg1").endsWith("_clk"));

        // a click-test param makes it a custom 19999 event carrying the params, less the test flags
        View tested = shownView();
        YKTrackerManager.getInstance().setTrackerTagParam(tested, params("spm", "a.b.d", "arg1", "c2", "clicktest", "1"), "module");
        tested.performClick();
        hit = ut.sentHits.get(ut.sentHits.size() - 1);
        assertEquals("19999", hit.get("_field_event_id"));
        assertEquals("autoclk", hit.get("_field_arg1"));
        assertEquals("a.b.d", hit.get("spm"));
        assertNull(hit.get("clicktest"));
    }

    @Test
    public void exposureRules() {
        YKTrackerManager tracker = YKTrackerManager.getInstance();
        // no spm: no tags at all
        View bare = shownView();
        tracker.setTrackerTagParam(bare, params("arg1", "x"), "m1");
        assertNull(bare.getTag(-9001));
        assertFalse(ut.exposureTags.containsKey(bare));

        // exposure switched off: the click tags stay, no exposure
        GlobalsContext.enableExposureTrack = false;
        View clickOnly = shownView();
        tracker.setTrackerTagParam(clickOnly, params("spm", "a.b.e"), "m1");
        // Without an index the page part is empty, which leaves "a.b.e_".
        assertEquals("a.b.e_", clickOnly.getTag(-9002));
        assertFalse(ut.exposureTags.containsKey(clickOnly));
        // Comparing the refresh count before and after shows that refreshExposureData records
        // nothing while exposure is off.
        int refreshes = ut.exposureRefreshes.size();
        tracker.refreshExposureData();
        assertEquals(refreshes, ut.exposureRefreshes.size());
        GlobalsContext.enableExposureTrack = true;
        tracker.refreshExposureData("home");
        assertEquals("home", ut.exposureRefreshes.get(ut.exposureRefreshes.size() - 1));

        // a module waiting for its config keeps its views until a config without the delay comes
        ModuleConfig delayed = new ModuleConfig.Builder().build();
        // needDelay is set directly on the built config to make the module wait.
        delayed.needDelay = true;
        tracker.setModuleConfig("late", delayed);
        View waiting = shownView();
        tracker.setTrackerTagParamWithIndex(waiting, "p", params("spm", "a.b.f"), "late");
        // While the module waits, the view gets no click tag.
        assertNull(waiting.getTag(-9002));
        tracker.setModuleConfig("late", new ModuleConfig.Builder().build());
        assertEquals("a.b.f_p", waiting.getTag(-9002));
        assertTrue(ut.exposureTags.containsKey(waiting));
        // delayedTrackModels is static and keyed by module name, and the queue for "late" is
        // emptied once its views are tagged.
        assertTrue(YKTrackerManager.delayedTrackModels.get("late").isEmpty());

        // ignore tags
        tracker.setIgnoreTagForExposureView(waiting);
        assertTrue(UTTeamWork.getInstance().ignoredViews.contains(waiting));
        tracker.clearIgnoreTagForExposureView(waiting);
        assertFalse(UTTeamWork.getInstance().ignoredViews.contains(waiting));
    }
}
