/*
 * Robolectric tests of how the debug panel starts and how each of its kits responds to a click.
 * Starting TransActivity must register the kits and the gateways and then finish. Clicking a kit
 * must open a float page, start a service or activity, or route a URL. Network access is faked:
 * MtopGateway returns a canned white-list answer, and a local MockWebServer answers the
 * internal-network probe through a system property. Tests call idle() before asserting on work
 * that is answered later, and tearDown clears the gateway handler, the server and any open float
 * pages so no state carries into the next test.
 */
package com.youku.ykwoodpecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.didichuxing.doraemonkit.DoraemonKit;
import com.didichuxing.doraemonkit.ex.AlgorithmDebugKit;
import com.didichuxing.doraemonkit.ex.MtopCaptureWindow;
import com.didichuxing.doraemonkit.ex.QAEntryButton;
import com.didichuxing.doraemonkit.ex.SwitchCenterKit;
import com.didichuxing.doraemonkit.ex.WebServerMock;
import com.didichuxing.doraemonkit.ex.YoukuUTTestToolInfo;
import com.didichuxing.doraemonkit.kit.IKit;
import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.taobao.android.nav.Nav;
import com.youku.onearchdev.constants.MtopGateways;
import com.youku.onearchdev.utils.ContextUtil;
import com.youku.phone.pandora.ex.debugwindow.ArithmeticDebugFloatPage;
import com.youku.phone.pandora.ex.debugwindow.DebugToolService;
import com.youku.phone.pandora.ex.debugwindow.DebugWindowService;
import com.youku.phone.pandora.ex.ui.activity.qaonly.QATestMiscActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopGateway;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import tech.ralvevan.pandora.Pandora;

@RunWith(RobolectricTestRunner.class)
public class DebugPanelTest {
    /**
     * The API name that whiteList() registers its canned answer under.
     */
    private static final String WHITE_LIST_API = "mtop.youku.yktest.klj.pack.getallow";
    /**
     * Each test queues one response per probe it expects, because the server has no default
     * answer.
     */
    private final MockWebServer intranet = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Starts on a free local port, and the probe URL set below is built from that port.
        intranet.start();
        // The internal-network probe asks this local server, never the outside host.
        System.setProperty("dokit.intranet.probe", intranet.url("/static.css").toString());
        // A static value survives between tests in the same JVM, so it is reset here because the
        // refusal test expects it to stay false.
        DoraemonKit.h = false;
    }

    @After
    public void tearDown() throws Exception {
        // Removes the handler registered by whiteList(), so the next test starts without one.
        MtopGateway.clear();
        intranet.shutdown();
        // Closes every float page a kit opened, because the refusal test counts pages and any
        // leftovers would break that count.
        for (BaseFloatPage page : FloatPageManager.c().getPages()) {
            page.finish();
        }
    }

    /**
     * Answers SUCCESS with status 200 and a JSON body; for example, whiteList("false") answers
     * {"result":"false"}.
     */
    private void whiteList(String result) {
        MtopGateway.register(WHITE_LIST_API, call -> MtopGateway.respond(call.getMtopRequest(), "SUCCESS", "ok", 200,
                "{\"result\":\"" + result + "\"}"));
    }

    /**
     * Waits about one second in total, as 20 rounds of a 50 ms sleep, and each round runs all
     * tasks queued on the paused main looper, so replies posted back to the main thread get
     * handled.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void transActivityInstallsDoKitAndPandora() {
        List<Intent> sent = new ArrayList<>();
        // Registered before the activity is built so the broadcast sent during setup is caught;
        // sent.get(0) throws if none arrived.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("save_item_data_key_action"));

        // setup() takes the activity through create, start and resume, so every start-up step has
        // run before the assertions.
        TransActivity activity = Robolectric.buildActivity(TransActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertNotNull(Pandora.i);
        assertEquals(app, ContextUtil.application);
        assertTrue(MtopGateways.gateways.contains("daily-acs.youku.com"));
        assertTrue(sent.get(0).getBooleanExtra("isSaveItemData", false));
        assertNotNull(DoraemonKit.findKit(WebServerMock.class));
        // A lower bound, so adding kits does not fail the test.
        assertTrue(DoraemonKit.getKits().size() >= 19);
    }

    @Test
    public void kitsOpenTheirPagesServicesAndUrls() throws Exception {
        Robolectric.buildActivity(TransActivity.class).setup();
        // The probe's 404 leaves access to the white list, which answers true here.
        whiteList("true");
        intranet.enqueue(new MockResponse().setResponseCode(404));

        DoraemonKit.findKit(AlgorithmDebugKit.class).onClick(app);
        idle();
        assertTrue("white list passed", DoraemonKit.h);
        assertTrue(FloatPageManager.c().b("ArithmeticDebugFloatPage") instanceof ArithmeticDebugFloatPage);

        DoraemonKit.findKit(MtopCaptureWindow.class).onClick(app);
        // Returns the oldest service intent Robolectric recorded and not yet returned, so each
        // intent is read in click order.
        Intent info = shadowOf(app).getNextStartedService();
        assertEquals(DebugWindowService.class.getName(), info.getComponent().getClassName());
        assertEquals("info", info.getStringExtra("floatPage"));

        DoraemonKit.findKit(WebServerMock.class).onClick(app);
        Intent webMock = shadowOf(app).getNextStartedService();
        assertEquals("webMock", webMock.getStringExtra("floatPage"));
        // Robolectric only records started services, so this one is run by hand, with flags 0 and
        // startId 1, and it must then launch the web-server mock activity.
        Robolectric.buildService(DebugWindowService.class, webMock).create().startCommand(0, 1);
        assertEquals("com.youku.phone.pandora.ex.ui.activity.WebServerMockActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        DoraemonKit.findKit(YoukuUTTestToolInfo.class).onClick(app);
        Intent ut = shadowOf(app).getNextStartedService();
        assertEquals(DebugToolService.class.getName(), ut.getComponent().getClassName());
        assertEquals("com.youku.phone.tools.UTViewer", ut.getAction());

        DoraemonKit.findKit(QAEntryButton.class).onClick(app);
        Intent qa = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), qa.getComponent().getPackageName());
        assertEquals(QATestMiscActivity.class.getName(), qa.getComponent().getClassName());

        List<String> urls = new ArrayList<>();
        // Records each routed URL, and `|| true` makes the lambda return true whatever add()
        // returns.
        Nav.NavPreprocessor capture = intent -> urls.add(intent.getDataString()) || true;
        Nav.f.add(capture);
        DoraemonKit.findKit(SwitchCenterKit.class).onClick(app);
        // Removed straight after the click so the capture stays out of later tests.
        Nav.f.remove(capture);
        assertEquals("youku://woodpecker_switch_center", urls.get(0));
    }

    /**
     * Checks both ways AlgorithmDebugKit decides access: refusal when the probe gets 404 and the
     * white list says false, then a run when the probe gets 200.
     */
    @Test
    public void whiteListRefusalAndInternalNetworkProbe() throws Exception {
        Robolectric.buildActivity(TransActivity.class).setup();
        IKit kit = DoraemonKit.findKit(AlgorithmDebugKit.class);

        // Off the intranet and not on the white list: nothing opens, the tester is told why.
        whiteList("false");
        intranet.enqueue(new MockResponse().setResponseCode(404));
        kit.onClick(app);
        idle();
        assertFalse(DoraemonKit.h);
        assertTrue(FloatPageManager.c().getPages().isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("白名单"));

        // On the intranet the probe alone lets the kit run, once, though the white list answers too.
        intranet.enqueue(new MockResponse().setResponseCode(200).setBody("ok"));
        kit.onClick(app);
        idle();
        // Exactly one page, because the refused click above opened none.
        assertEquals(1, FloatPageManager.c().getPages().size());
        // The first recorded request is the first click's probe, which shows it went to the local
        // /static.css path.
        assertEquals("/static.css", intranet.takeRequest().getPath());
    }
}
