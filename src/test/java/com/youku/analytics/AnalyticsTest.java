/*
 * Exercises analytics paths outside AnalyticsAgent under Robolectric by reading what reaches the
 * default tracker's sentHits list, whose newest entry lastHit() returns. Each test sets state
 * through the real entry points: config namespaces published with setConfigs, the plugin manager's
 * list and switch, view-tracker tags, the provider proxy's sessions and activity lifecycle. It
 * then checks the hit fields, comparing hit counts before and after to prove that nothing was
 * sent. The list is shared and grows across calls, so tests count relative to a size taken just
 * before the step. Two tests first poll the main looper for up to 20 seconds until start-up work
 * has set the field they depend on.
 */
package com.youku.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.eldedex.tcbasecommon.pay.H5PayActivity;
import com.taobao.orange.OrangeConfigImpl;
import com.ut.mini.UTAnalytics;
import com.youku.analytics.impl.YKTrackDataCommitImpl;
import com.youku.analytics.plugin.IYkUtPlugin;
import com.youku.analytics.plugin.YkUtPluginManager;
import com.youku.analytics.utils.VVHelper;
import com.youku.android.ykgodviewtracker.YKTrackerManager;
import com.youku.eldedex.LaterStartTest;
import com.youku.middlewareservice.provider.youku.analytics.YoukuAnalyticsProviderProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The analytics SDK parts beside AnalyticsAgent: VV events lose the keys Orange blacklists for
 * their event id, UT plugins see the hits of the events they attend to while plugins are on, the
 * view tracker's clicks go through AnalyticsAgent (UtTask joins them) and lead the next page session,
 * a native page sends its page hit when it pauses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class AnalyticsTest {

    /**
     * Builds a map from alternating keys and values; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its later value.
     */
    private static Map<String, String> kv(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> lastHit() {
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().sentHits;
        // Throws if no hit has been sent yet, so each caller relies on an earlier send.
        return hits.get(hits.size() - 1);
    }

    @Test
    public void vvEventsLoseTheKeysBlacklistedForTheirId() {
        VVHelper vv = VVHelper.getInstance();
        // Registered before the config is published, so the blacklist set next is the one VVHelper
        // filters with.
        vv.registerConfigListener();
        // Each key is ignore followed by an event id, and each value a comma-separated key list:
        // 12002 drops a and b, 12003 drops c.
        OrangeConfigImpl.k.setConfigs("youku_analytics_vv_config", kv("ignore12002", "a,b", "ignore12003", "c"));

        vv.sendVV("vv_page", 12002, "start", "", "", kv("a", "1", "b", "2", "c", "3"));
        assertEquals("12002", lastHit().get("_field_event_id"));
        assertFalse(lastHit().containsKey("a") || lastHit().containsKey("b"));
        // Only the listed keys go: c survives on 12002 and a on 12003, so the lists do not mix
        // between ids.
        assertEquals("3", lastHit().get("c"));
        vv.sendVV("vv_page", 12003, "end", "", "", kv("a", "1", "c", "3"));
        assertEquals("1", lastHit().get("a"));
        assertFalse(lastHit().containsKey("c"));

        // With playtrigger -1 no hit is sent at all, shown by the unchanged count.
        int sent = UTAnalytics.getInstance().getDefaultTracker().sentHits.size();
        vv.sendVV("vv_page", 12002, "start", "", "", kv("playtrigger", "-1"));
        assertEquals(sent, UTAnalytics.getInstance().getDefaultTracker().sentHits.size());
    }

    @Test
    public void pluginsSeeTheirEventsWhilePluginsAreOn() {
        List<String> seen = new ArrayList<>();
        // Added straight to the manager's plugin list; the plugin attends only to 2201 and records
        // the page, the id and the k param.
        YkUtPluginManager.getInstance().plugins.add(new IYkUtPlugin() {
            @Override
            public int[] getAttentionEventIds() {
                return new int[]{2201};
            }

            @Override
            public void onEventDispatch(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> params) {
                seen.add(page + "/" + eventId + "/" + params.get("k"));
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // Switching plugins on must broadcast a config change carrying the value "true"; the
        // newest broadcast intent is the one read.
        YkUtPluginManager.getInstance().setPluginEnabled(app, true);
        Intent change = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.alibaba.analytics.config.change", change.getAction());
        assertEquals("true", change.getStringExtra("value"));

        AnalyticsAgent.sendCustomEvent("p", 2201, "expose", "", "", kv("k", "v"));
        // This event is outside the plugin's attention list, and the third is sent after the
        // switch goes off, so only the first reaches the plugin.
        AnalyticsAgent.sendCustomEvent("p", AnalyticsAgent.EVENT_CUSTOM, "custom", "", "", kv("k", "w"));
        YkUtPluginManager.getInstance().setPluginEnabled(app, false);
        AnalyticsAgent.sendCustomEvent("p", 2201, "expose", "", "", kv("k", "x"));
        assertEquals(1, seen.size());
        assertEquals("p/2201/v", seen.get(0));
    }

    @Test
    public void trackedClicksGoThroughTheAgentAndLeadTheNextPageSession() throws Exception {
        YKTrackerManager tracker = YKTrackerManager.getInstance();
        long end = System.currentTimeMillis() + 20000;
        // Polls up to 20 seconds, idling the main looper between sleeps, until start-up has
        // installed YKTrackDataCommitImpl as the tracker's commit, which the click below is
        // expected to go through.
        while (!(tracker.dataCommit instanceof YKTrackDataCommitImpl) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(page);
        page.setContentView(view);
        // Tags the view for page home with spm a.b.c and arg1 clk under module. The click then
        // must send a hit with event id 2101, that spm and autoclk 1.
        tracker.setTrackerTagParamWithIndex(view, "home", kv("spm", "a.b.c", "arg1", "clk"), "module");
        view.performClick();
        assertEquals("2101", lastHit().get("_field_event_id"));
        assertEquals("a.b.c", lastHit().get("spm"));
        assertEquals("1", lastHit().get("autoclk"));

        // the session BaseActivity starts through the provider takes the click's spm as its spm-url
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        YoukuAnalyticsProviderProxy.startUtSession(next, "page_next", "a.next", kv("k", "v"));
        Map<String, String> props = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(next);
        assertEquals("a.b.c", props.get("spm-url"));
        assertEquals("a.next", props.get("spm-cnt"));
        // Starting the same name again on the same page sends no hit.
        int sent = UTAnalytics.getInstance().getDefaultTracker().sentHits.size();
        YoukuAnalyticsProviderProxy.startUtSession(next, "page_next", "a.next", kv("k", "v"));
        assertEquals(sent, UTAnalytics.getInstance().getDefaultTracker().sentHits.size());
        // a new name on the same page ends the old session with its 2001 hit
        YoukuAnalyticsProviderProxy.startUtSession(next, "page_other", "a.other", null);
        assertEquals("2001", lastHit().get("_field_event_id"));
        assertEquals("page_next", lastHit().get("_field_page"));
    }

    @Test
    public void aNativePageSendsItsPageHitWhenLeft() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Waits until AnalyticsAgent.application is the test application, idling the main looper
        // for up to 20 seconds, since the page hit below depends on it.
        while (AnalyticsAgent.application != RuntimeEnvironment.getApplication() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().sentHits;
        // The payUrl extra holds inline HTML for the pay page to show.
        Intent pay = new Intent().putExtra("payUrl", "<p>pay</p>");
        ActivityController<H5PayActivity> page = Robolectric.buildActivity(H5PayActivity.class, pay).setup();
        // Counted after setup, so hits from creating and resuming are excluded and pausing must
        // add exactly one.
        int sent = hits.size();
        page.pause();
        assertEquals(sent + 1, hits.size());
        assertEquals("2001", lastHit().get("_field_event_id"));
        assertEquals("page_youtalkdefault", lastHit().get("_field_page"));
        // The hit names the page page_youtalkdefault, and its arg3 must consist only of digits.
        assertTrue(lastHit().get("_field_arg3").matches("\\d+"));

        // a page that reports no page views sends nothing when left
        ActivityController<H5PayActivity> quiet = Robolectric.buildActivity(H5PayActivity.class, pay).create().start();
        // Cleared after start but before resume, so the switch is already off when this page
        // resumes and pauses; the count then stays where the first page left it.
        quiet.get().pvStaticsEnabled = false;
        quiet.resume().pause();
        assertEquals(sent + 1, hits.size());
    }
}
