/*
 * Robolectric tests of the debug egg screen. The egg entry's navigation is captured, the egg URL
 * is turned into an intent for BottomNavigationActivity, and that activity is built and its
 * controls clicked. A local MockWebServer answers the internal-network probe, and the system
 * property set in setUp points the probe at it. Any answer, even a 404, leaves the screen open,
 * while a server that is shut down makes the screen finish. idle() must run after building the
 * activity so that the probe's outcome reaches the main looper before assertions run.
 */
package com.youku.eldedex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.didichuxing.doraemonkit.ex.YoukuEggEntry;
import com.taobao.android.nav.Nav;
import com.youku.eldedex.LaterStartTest;
import com.youku.eldedex.R;
import com.youku.eldedex.test.fragment.EggFragment;
import com.youku.eldedex.utils.SPUtils;
import com.youku.saosao.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class EggScreenTest {
    /**
     * Local server that the probe URL points at. Each test that expects the screen to stay open
     * enqueues one response per probe before the activity is created.
     */
    private final MockWebServer intranet = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Bound to a free local port, so each run builds its own probe URL from it.
        intranet.start();
        // The internal-network check asks this local server, never the outside host.
        System.setProperty("dokit.intranet.probe", intranet.url("/static.css").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including eggScreenClosesOffTheIntranet, which has already shut
        // the server down in its body.
        intranet.shutdown();
    }

    /**
     * Pumps the main looper 20 times, 50 ms apart, which is about one second in all. Work posted
     * to the main looper during that time, such as the probe's outcome, gets the chance to run
     * before the caller asserts.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The DoKit egg entry opens youku://egg in debug builds (this one, 1.0.0, goes to youku://woodpeckeregg). */
    private BottomNavigationActivity openEgg() throws Exception {
        // The lambda logs each intent's data string. ArrayList.add returns true, so "&& false"
        // makes the recorder return false on every call.
        List<String> urls = new ArrayList<>();
        Nav.NavPreprocessor record = intent -> urls.add(intent.getDataString()) && false;
        // The recorder sits in Nav.f only around the egg entry's action, so later navigations in
        // the test are not logged.
        Nav.f.add(record);
        new YoukuEggEntry().performAction(app);
        Nav.f.remove(record);
        assertEquals(Collections.singletonList("youku://woodpeckeregg"), urls);

        // Nav(app).d must return true for the egg URL. The intent that ends up started must carry
        // that URL and name BottomNavigationActivity.
        assertTrue(new Nav(app).d("youku://egg"));
        Intent egg = shadowOf(app).getNextStartedActivity();
        assertEquals("youku://egg", egg.getDataString());
        assertEquals(BottomNavigationActivity.class.getName(), egg.getComponent().getClassName());
        // Built from that very intent so the activity sees the egg data. setup() drives create,
        // start, resume and visible before get() returns.
        BottomNavigationActivity activity = Robolectric.buildActivity(BottomNavigationActivity.class, egg).setup().get();
        idle();
        return activity;
    }

    @Test
    public void eggScreenOpensOnTheIntranetAndItsEntriesWork() throws Exception {
        // The probe only needs an answer: with this 404 queued, the screen is expected not to
        // finish.
        intranet.enqueue(new MockResponse().setResponseCode(404));
        BottomNavigationActivity activity = openEgg();

        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EggFragment);
        TextView env = activity.findViewById(R.id.env_label);
        // Only checks that the environment label contains the character 0, not what the full text
        // reads.
        assertTrue(env.getText().toString().contains("0"));

        // Live studio opens the scan page through youku://capture.
        activity.findViewById(R.id.env_show_live_studio).performClick();
        Intent capture = shadowOf(app).getNextStartedActivity();
        assertEquals("youku://capture", capture.getDataString());
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());

        // Join room: nothing without an id; with one, the room URL is navigated to.
        List<String> urls = new ArrayList<>();
        // Logs navigations for the join-room checks. The first click, with an empty field, must
        // log nothing, and only the click after "42" is typed logs a URL, so the list holds
        // exactly one entry.
        Nav.NavPreprocessor record = intent -> urls.add(intent.getDataString()) && false;
        Nav.f.add(record);
        EditText room = activity.findViewById(R.id.build_room_id_et);
        activity.findViewById(R.id.build_room_id_btn).performClick();
        room.setText("42");
        activity.findViewById(R.id.build_room_id_btn).performClick();
        Nav.f.remove(record);
        assertEquals(Collections.singletonList("eldedex://joinroom?roomId=42"), urls);

        // The screenshot-limit switch flips the stored flag and its label.
        Button shot = activity.findViewById(R.id.screen_shot_limit);
        // Read with the same default of true that the assertion uses, so the flip is checked
        // whether or not the key was stored before.
        boolean before = SPUtils.getBoolean("screen_shot_limit_key", true);
        String label = shot.getText().toString();
        shot.performClick();
        assertEquals(!before, SPUtils.getBoolean("screen_shot_limit_key", true));
        // Only checks that the button label changed, not what it now reads.
        assertFalse(label.equals(shot.getText().toString()));

        // The quick-attach port is saved; a number past Long's range is not, and does not crash.
        EditText port = activity.findViewById(R.id.flutter_attach_quick_port);
        port.setText("8081");
        activity.findViewById(R.id.flutter_attach_quick_enable_save).performClick();
        // Twenty digits is past Long.MAX_VALUE (19 digits, about 9.22e18), so this save must not
        // store anything. The value read back is still 8081 from the first save.
        port.setText("99999999999999999999");
        activity.findViewById(R.id.flutter_attach_quick_enable_save).performClick();
        assertEquals(8081L, SPUtils.getConfigPreferences().getLong("flutter_attach_quick_port", 0L));

        // The bottom navigation swaps the tabs.
        activity.bottomNavigationView.setSelectedItemId(R.id.navigation_notifications);
        idle();
        assertEquals(app.getString(R.string.title_notifications), activity.messageView.getText().toString());
    }

    @Test
    @Config(application = LaterStartTest.AgreedApp.class) // booted, so leaving the app doesn't end the process
    public void eggScreenRotatedAndLeftDuringTheCheckShowsItsTabOnReturn() throws Exception {
        // Both checks wait at the server until the first screen is destroyed and its successor
        // stopped.
        ActivityController<BottomNavigationActivity> controller =
                Robolectric.buildActivity(BottomNavigationActivity.class).setup().recreate().pause().stop();
        // Two 404s, one for each instance's probe. They are queued only after the controller has
        // already stopped the successor, so both answers arrive while no instance is in the
        // foreground.
        intranet.enqueue(new MockResponse().setResponseCode(404));
        intranet.enqueue(new MockResponse().setResponseCode(404));
        idle();
        // Restarting and resuming brings the stopped successor back. Its container must still hold
        // the egg fragment even though the answers came in while it was stopped.
        BottomNavigationActivity activity = controller.restart().resume().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EggFragment);
        // No idle() here: the dashboard title is expected immediately after the selection.
        activity.bottomNavigationView.setSelectedItemId(R.id.navigation_dashboard);
        assertEquals(app.getString(R.string.title_dashboard), activity.messageView.getText().toString());
    }

    @Test
    public void eggScreenClosesOffTheIntranet() throws Exception {
        // The server is shut down before the activity opens, so the probe gets no answer and the
        // screen finishes itself.
        intranet.shutdown();
        BottomNavigationActivity activity = openEgg();
        assertTrue(activity.isFinishing());
    }
}
