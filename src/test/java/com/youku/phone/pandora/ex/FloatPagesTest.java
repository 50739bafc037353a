/*
 * Tests open the debug panel's float pages through its services and kits, then drive their views
 * and check the pages' state and saved settings. setUp opens TransActivity before each test, and
 * tearDown finishes every page still open so none carry over. idle gives background threads time
 * and runs what they post to the main looper. layout gives a RecyclerView a size so its rows exist
 * and can be clicked.
 */
package com.youku.phone.pandora.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.didichuxing.doraemonkit.DoraemonKit;
import com.didichuxing.doraemonkit.ex.AlgorithmDebugKit;
import com.didichuxing.doraemonkit.ex.AutoStartKit;
import com.didichuxing.doraemonkit.ex.SwitchCenterKit;
import com.didichuxing.doraemonkit.ex.YoukuNavToolKit;
import com.didichuxing.doraemonkit.kit.alignruler.AlignRuler;
import com.didichuxing.doraemonkit.kit.alignruler.AlignRulerInfoFloatPage;
import com.didichuxing.doraemonkit.kit.alignruler.AlignRulerLineFloatPage;
import com.didichuxing.doraemonkit.kit.alignruler.AlignRulerMarkerFloatPage;
import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.didichuxing.doraemonkit.util.SharedPrefsUtil;
import com.youku.analytics.plugin.YkUtPluginManager;
import com.youku.onearchdev.plugin.PluginManager;
import com.youku.onearchdev.plugin.network.NetworkPlugin;
import com.youku.phone.pandora.ex.debugwindow.DebugToolService;
import com.youku.phone.pandora.ex.debugwindow.DebugWindowService;
import com.youku.phone.pandora.ex.debugwindow.JsonInfoForUiCheckView;
import com.youku.phone.pandora.ex.debugwindow.MtopInfoView;
import com.youku.phone.pandora.ex.debugwindow.MtopMockFloatPage;
import com.youku.phone.pandora.ex.debugwindow.MtopWatchConstants;
import com.youku.phone.pandora.ex.debugwindow.NavDetailFloatPage;
import com.youku.phone.pandora.ex.debugwindow.NavListFloatPage;
import com.youku.phone.pandora.ex.debugwindow.UtListFloatPage;
import com.youku.phone.pandora.ex.jsonview.JsonRecyclerView;
import com.youku.phone.pandora.ex.mock.HttpRequestManager;
import com.youku.phone.pandora.ex.mock.adapter.NewCityAdapter;
import com.youku.phone.pandora.ex.mock.bean.node.City;
import com.youku.phone.pandora.ex.mock.bean.node.Items;
import com.youku.phone.pandora.ex.mock.bean.node.Street;
import com.youku.phone.pandora.ex.utviewer.UTRecyclerViewAdapter;
import com.youku.phone.pandora.ex.widget.multilevellist.MultiLevelAdapter;
import com.youku.phone.pandora.ex.widget.multilevellist.tree.INode;
import com.youku.ykwoodpecker.TransActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class FloatPagesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(TransActivity.class).setup();
        DoraemonKit.h = true;
    }

    @After
    public void tearDown() {
        for (BaseFloatPage page : FloatPageManager.c().getPages()) {
            page.finish();
        }
    }

    private static void idle() throws InterruptedException {
        // About 300 ms in ten steps, idling the main looper after each sleep, so multi-hop work
        // posted from other threads gets to finish.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static RecyclerView layout(RecyclerView list) {
        // A RecyclerView creates child views only after measure and layout, so without this
        // getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void mtopInfoPageShowsWatchedResponses() throws Exception {
        // The floatPage extra "info" selects the MTOP info page; starting the service also
        // registers the network plugin.
        DebugWindowService service = Robolectric.buildService(DebugWindowService.class,
                new Intent().putExtra("floatPage", "info")).create().startCommand(0, 1).get();
        assertTrue(PluginManager.getInstance().plugins.get("network") instanceof NetworkPlugin);
        assertTrue(MtopWatchConstants.mtopWatchList.contains("mtop.youku.columbus.home.query"));
        MtopInfoView page = (MtopInfoView) FloatPageManager.c().b("CAT_MOCK_TAG");

        page.recordMtopResponse("{\"q\":1}", "{\"r\":2}", "mtop.youku.columbus.home.query");
        // The API is not on the watch list, so only the first record reaches the adapter.
        page.recordMtopResponse("{}", "{}", "mtop.not.watched");
        idle();
        assertEquals(1, page.adapter.items.size());
        assertEquals("{\"r\":2}", page.adapter.items.get(0).response);

        // A tap on the row opens the response in the JSON page.
        RecyclerView list = layout(page.getRootView().findViewById(R.id.pd_list));
        list.getChildAt(0).performClick();
        JsonInfoForUiCheckView json = (JsonInfoForUiCheckView) FloatPageManager.c().b("jsonView");
        // The response {"r":2} is formatted as the 3 lines "{", "  \"r\": 2" and "}".
        assertEquals(3, json.recyclerView.getAdapter().getItemCount());

        // Destroying the service removes the page and unregisters the network plugin.
        service.onDestroy();
        assertNull(FloatPageManager.c().b("CAT_MOCK_TAG"));
        assertNull(PluginManager.getInstance().plugins.get("network"));
    }

    @Test
    public void mockPageListsBranchesFromTheMockRepository() throws Exception {
        MockWebServer repo = new MockWebServer();
        // The repository answers with an empty branch list.
        repo.enqueue(new MockResponse().setBody("{\"branches\":[]}"));
        repo.start();
        // The branch list is loaded from this URL as soon as the mock page opens.
        HttpRequestManager.branchListUrl = repo.url("/branches.json").toString();
        try {
            Robolectric.buildService(DebugWindowService.class, new Intent().putExtra("floatPage", "mock"))
                    .create().startCommand(0, 1);
            assertTrue(FloatPageManager.c().b("MtopMockFloatPage") instanceof MtopMockFloatPage);
            assertEquals("/branches.json", repo.takeRequest().getPath());

            // a mock file the repository can't serve (404) is not selected, and the failure is shown
            repo.enqueue(new MockResponse().setResponseCode(404).setBody("Not Found"));
            // The interceptor sends every request to the local repository and keeps its path, so
            // the path the adapter built can be checked.
            HttpRequestManager.client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request()
                    .newBuilder().url(repo.url(chain.request().url().encodedPath())).build())).build();
            City city = new City("dev");
            Street street = new Street("api/a.json", "mtop.a");
            street.parent = city;
            city.addChild(street);
            Items root = new Items("列表");
            root.addChild(city);
            // A click on the file node below branch dev requests that file from the repository.
            new NewCityAdapter(app, root).onClickChild(street);
            // The path is built as /dev-user/component_test/raw/ then the branch, then the file
            // path.
            assertEquals("/dev-user/component_test/raw/dev/api/a.json", repo.takeRequest().getPath());
            idle();
            assertFalse(street.isSelect());
            // The 404 leaves the node unselected and shows a toast ending in "get failed".
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith("get failed"));

            // an adapter made without a root starts with no rows
            MultiLevelAdapter<Items> empty = new MultiLevelAdapter<Items>() {
                // initData registers a holder creator for view type 1, and every node reports that
                // type.
                @Override public void initData() { holderCreators.put(1, null); }
                @Override public int getItemViewType(INode node) { return 1; }
                @Override public void onClickChild(INode child) { }
            };
            assertEquals(0, empty.getItemCount());
        } finally {
            // Resetting the client and shutting the server down in finally keeps both from leaking
            // into later tests, even when an assertion fails.
            HttpRequestManager.client = null;
            repo.shutdown();
        }
    }

    @Test
    public void navListCapturesNavigationsAndOpensTheirDetail() throws Exception {
        DoraemonKit.findKit(YoukuNavToolKit.class).onClick(app);
        NavListFloatPage page = (NavListFloatPage) FloatPageManager.c().b("cat_nav_tag");
        // Opening the switch-centre kit navigates, and the nav page records that navigation as its
        // only entry.
        DoraemonKit.findKit(SwitchCenterKit.class).onClick(app);

        RecyclerView list = layout(page.getRootView().findViewById(R.id.pd_list));
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        NavDetailFloatPage detail = (NavDetailFloatPage) FloatPageManager.c().b("NavDetailFloatPage");
        TextView text = detail.getRootView().findViewById(R.id.pd_detail_text);
        // The detail page shows the captured navigation, beginning with its URL.
        assertTrue(text.getText().toString().startsWith("youku://woodpecker_switch_center"));
    }

    @Test
    public void utListShowsDispatchedEvents() throws Exception {
        // The UTViewer action with start true opens the UT list page.
        Robolectric.buildService(DebugToolService.class,
                new Intent("com.youku.phone.tools.UTViewer").putExtra("start", true)).create().startCommand(0, 1);
        UtListFloatPage page = (UtListFloatPage) FloatPageManager.c().b("cat_ut_list_tag");
        HashMap<String, String> args = new HashMap<>(Collections.singletonMap("spm-cnt", "a.b.c"));
        // A dispatched event is stored with its event id and page name.
        YkUtPluginManager.getInstance().utPlugin.onEventDispatch("Page_Home", 2001, "a1", "a2", "a3", args);
        idle();
        assertEquals(2001, DebugToolService.utPluginMonitor.dataItems.get(0).eventId);
        assertEquals("Page_Home", DebugToolService.utPluginMonitor.dataItems.get(0).pageName);

        // start false clears the stored events.
        Robolectric.buildService(DebugToolService.class,
                new Intent("com.youku.phone.tools.UTViewer").putExtra("start", false)).create().startCommand(0, 2);
        assertTrue(DebugToolService.utPluginMonitor.dataItems.isEmpty());
    }

    @Test
    public void utListTakesANewEventOnTheMainThread() throws Exception {
        Robolectric.buildService(DebugToolService.class,
                new Intent("com.youku.phone.tools.UTViewer").putExtra("start", true)).create().startCommand(0, 1);
        UtListFloatPage page = (UtListFloatPage) FloatPageManager.c().b("cat_ut_list_tag");
        UTRecyclerViewAdapter adapter = (UTRecyclerViewAdapter) ((RecyclerView) page.getRootView().findViewById(R.id.ut_list)).getAdapter();
        int before = adapter.items.size();
        // The event is handled first on AsyncTask's serial executor, then added to the adapter on
        // the main thread.
        YkUtPluginManager.getInstance().utPlugin.onEventDispatch("Page_Home", 2101, "a1", "a2", "a3", new HashMap<>());
        // Waits until the serial AsyncTask queue has run the event's background step.
        CountDownLatch backgroundDone = new CountDownLatch(1);
        // This task runs only after the event's queued task, so when the latch opens the
        // background step is done.
        AsyncTask.SERIAL_EXECUTOR.execute(backgroundDone::countDown);
        assertTrue(backgroundDone.await(5, TimeUnit.SECONDS));
        // The adapter is still unchanged because the main looper has not run yet.
        assertEquals(before, adapter.items.size());
        idle();
        assertEquals(before + 1, adapter.items.size());
        // New events go to the front of the list.
        assertEquals(2101, adapter.items.getFirst().eventId);
    }

    @Test
    public void switchPagesKeepTheirSettings() {
        DoraemonKit.findKit(AlgorithmDebugKit.class).onClick(app);
        DoraemonKit.findKit(AutoStartKit.class).onClick(app);
        BaseFloatPage arithmetic = FloatPageManager.c().b("ArithmeticDebugFloatPage");
        ((SwitchCompat) arithmetic.getRootView().findViewById(R.id.switch1)).setChecked(true);
        // Checking the switch saves the setting under doubleFeedDebug.
        assertTrue(SharedPrefsUtil.getBoolean(app, "doubleFeedDebug", false));
        BaseFloatPage woodpecker = FloatPageManager.c().b("WoodpeckerDebugFloatPage");
        ((SwitchCompat) woodpecker.getRootView().findViewById(R.id.mtop_filter_switch)).setChecked(true);
        assertTrue(SharedPrefsUtil.getBoolean(app, "mtop_info_debug_filter_key", false));
    }

    @Test
    public void alignRulerShowsTheMarkerDistancesUntilClosed() {
        ((AlignRuler) DoraemonKit.findKit(AlignRuler.class)).performAction(app);
        assertTrue(SharedPrefsUtil.getBoolean(app, "align_ruler_open", false));
        BaseFloatPage marker = FloatPageManager.c().b("page_align_ruler_marker");
        AlignRulerInfoFloatPage info = (AlignRulerInfoFloatPage) FloatPageManager.c().b("AlignRulerInfoFloatPage");
        assertTrue(FloatPageManager.c().b("AlignRulerLineFloatPage") instanceof AlignRulerLineFloatPage);

        // Drags the marker 50 px right and 30 px down from the centre of the 320x470 screen (24 px status bar).
        View v = marker.getRootView();
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 130, 0));
        // Left is 160+50=210 and right is 320-210=110; top is 235+30=265, and bottom is
        // 470-265-24=181, the status bar taken off.
        assertEquals("Left 210, right 110, top 265, bottom 181", info.infoText.getText().toString());

        // Closing from the info page finishes every page and clears the saved open flag.
        info.getRootView().findViewById(R.id.close_iv).performClick();
        assertTrue(FloatPageManager.c().getPages().isEmpty());
        assertTrue(((AlignRulerMarkerFloatPage) marker).a.isEmpty());
        assertFalse(SharedPrefsUtil.getBoolean(app, "align_ruler_open", true));
    }

    @Test
    public void jsonIsFormattedOneMemberPerLine() {
        // Each nesting level indents two spaces, each member goes on its own line, and an empty
        // object stays as {}.
        assertEquals(Arrays.asList("{", "  \"a\": 1,", "  \"b\": [", "    \"x\",", "    {}", "  ]", "}"),
                JsonRecyclerView.format("{\"a\":1,\"b\":[\"x\",{}]}"));
        // Text that does not parse as JSON comes back as a single unchanged line.
        assertEquals(Collections.singletonList("not json"), JsonRecyclerView.format("not json"));
        assertEquals(Collections.singletonList("[]"), JsonRecyclerView.format("[]"));
    }
}
