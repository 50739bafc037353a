/*
 * Robolectric tests for the remote-debugging link. A MockWebServer WebSocket on loopback plays the
 * desktop tool. Each test scans a ribut code through Utils.startRibut. The server's listener keeps
 * the open socket in peer, so toolSends can push tool messages, and it queues every message from
 * the app in received, which next() drains by channel. setUp clears the static manager and socket
 * and points the app-info and sandbox statics at the test application. tearDown stops any socket
 * left open and shuts the server down.
 */
package com.youku.ribut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.ConfigCenter;
import com.youku.eldedex.LaterStartTest;
import com.youku.mtop.MTopManager;
import com.youku.oneconfigcenter.OccServiceManager;
import com.youku.ribut.api.AliRibutManager;
import com.youku.ribut.channel.network.NetworkChannel;
import com.youku.ribut.channel.sandbox.SandBoxUtils;
import com.youku.ribut.core.socket.websocket.WebSocketHandler;
import com.youku.ribut.core.socket.websocket.WebSocketWrapper;
import com.youku.ribut.utils.AppInfoUtils;
import com.youku.saosao.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import anetwork.channel.interceptor.InterceptorManager;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopGateway;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The remote-debugging link: a ribut:// code connects the app over a WebSocket to the desktop tool (here a
 * mockwebserver peer on loopback); the tool's messages go to the channel they name and the channels answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class RibutTest {
    /**
     * Only one response is queued, so each test relies on the app opening a single WebSocket to
     * this server.
     */
    private final MockWebServer server = new MockWebServer();
    /** What the app sent to the desktop end, in order. */
    private final LinkedBlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    /**
     * Volatile because it is written on the server's thread in onOpen and read on the test thread
     * in toolSends.
     */
    private volatile WebSocket peer;

    @Before
    public void setUp() throws Exception {
        // Clearing these statics keeps a manager or socket left by an earlier test out of this
        // one.
        AliRibutManager.instance = null;
        WebSocketHandler.defaultWebSocket = null;
        // the data dir is read once per process; each test here has its own
        AppInfoUtils.appContext = RuntimeEnvironment.getApplication();
        SandBoxUtils.dataDir = RuntimeEnvironment.getApplication().getApplicationInfo().dataDir;
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                peer = webSocket;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Parsed on the server's thread; the blocking queue hands the messages to the test
                // thread in arrival order.
                received.add(JSON.parseObject(text));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers a close from the app with the normal closure code 1000, which completes
                // the WebSocket closing handshake from this side.
                webSocket.close(1000, null);
            }
        }));
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        if (WebSocketHandler.defaultWebSocket != null) {
            WebSocketHandler.defaultWebSocket.stop();
        }
        server.shutdown();
    }

    private Activity scan(int networkType) {
        return scan(networkType, server.getPort());
    }

    private Activity scan(int networkType, int port) {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        // The active network is set on the scanner's ConnectivityManager shadow before the scan,
        // which is how a test chooses Wi-Fi or mobile data.
        shadowOf(scanner.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        // Uri.encode percent-encodes the colons and slashes, so the whole WebSocket URL travels as
        // the single value of the url parameter.
        String ws = "ws://" + server.getHostName() + ":" + port + "/ribut";
        Utils.startRibut("ribut://ribut?url=" + Uri.encode(ws), scanner);
        return scanner;
    }

    /** Scans the ribut code the desktop tool shows (on Wi-Fi), and waits for the tool's list of channels. */
    private Activity connect() throws Exception {
        Activity scanner = scan(ConnectivityManager.TYPE_WIFI);
        // Messages on other channels that arrive before the Tool message are taken off the queue
        // and dropped.
        assertTrue(next("Tool").getJSONArray("channels").contains("orange"));
        return scanner;
    }

    /** The next message the app sent on the given channel (others are skipped), as its "message". */
    private JSONObject next(String channel) throws InterruptedException {
        return next(channel, null);
    }

    /** The same, skipping messages whose "message" lacks key. */
    private JSONObject next(String channel, String key) throws InterruptedException {
        // The 5 second deadline covers all polls together, not each poll. Math.max keeps every
        // wait at least 1 ms, so a deadline that has already passed still gets one short poll
        // instead of a zero or negative timeout.
        long end = System.currentTimeMillis() + 5000;
        JSONObject m;
        // The loop ends only when a poll times out with null. Every message that does not match is
        // consumed and lost to later calls.
        while ((m = received.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            JSONObject message = m.getJSONObject("message");
            // message is null-checked only when a key is asked for. With key null, a frame on the
            // right channel with no message object still matches, and null is returned.
            if (channel.equals(m.getString("channel")) && (key == null || message != null && message.containsKey(key))) {
                return message;
            }
        }
        throw new AssertionError("nothing on " + channel);
    }

    private void toolSends(String channel, String valueJson) {
        // The frame is built by concatenation, so valueJson must already be valid JSON and channel
        // must hold no quote or backslash.
        peer.send("{\"channel\":\"" + channel + "\",\"value\":" + valueJson + "}");
    }

    @Test
    public void ributCodeConnectsAndMessagesReachTheirChannels() throws Exception {
        // The key ribut_test and the namespace occ_ns put here are what the orange and oneConfig
        // answers are later checked for.
        ConfigCenter.o.put("ribut_test", Collections.singletonMap("k", "v"));
        OccServiceManager.getInstance().putConfigs("occ_ns", Collections.singletonMap("a", (Object) 5));
        Activity scanner = connect();
        // A scan that connects finishes the scanner activity.
        assertTrue(scanner.isFinishing());
        // The first recorded request is the WebSocket upgrade, and its path shows the app used the
        // URL carried in the code.
        assertEquals("/ribut", server.takeRequest().getPath());
        assertNotNull(next("device").getString("device"));

        toolSends("orange", "{\"event\":\"RIBUT_TOOL_CHANNEL_SELECTED_EVENT\"}");
        // The orange channel may send more than one message; the key filter skips to the one that
        // carries dataSource.
        JSONObject orange = next("orange", "dataSource");
        assertTrue(orange.toJSONString(), orange.getJSONArray("dataSource").toJSONString().contains("\"column1\":\"ribut_test\""));

        toolSends("oneConfig", "{\"event\":\"RIBUT_TOOL_CHANNEL_SELECTED_EVENT\"}");
        JSONObject occ = next("oneConfig");
        assertTrue(occ.toJSONString(), occ.getJSONArray("dataSource").toJSONString().contains("occ_ns"));

        toolSends("sandbox", "{\"event\":\"RIBUT_TOOL_CHANNEL_SELECTED_EVENT\"}");
        JSONObject box = next("sandbox");
        // The sandbox root reported is the data dir that setUp stored in SandBoxUtils.
        assertEquals(scanner.getApplicationInfo().dataDir, box.getString("path"));
        assertNotNull(box.getJSONArray("files"));

        // network capture and mock: the tool mocks an API; the app's caller gets the mock, the tool sees the call
        NetworkChannel network = (NetworkChannel) AliRibutManager.getInstance().channelManager.getChannel("network");
        // The network channel's interceptor must already be in the global list, or the calls below
        // would not be captured or mocked.
        assertTrue(InterceptorManager.getInterceptors().contains(network.interceptor));
        // The real handler answers with real set to 1 and the mock answers with m set to 1, so the
        // field the caller can read shows which answer it got.
        MtopGateway.register("mtop.a.b", call -> MtopGateway.respond(call.getMtopRequest(), "SUCCESS", "ok", 200, "{\"real\":1}"));
        // mockData is a JSON string inside JSON, so its quotes are escaped once for the JSON and
        // once for the Java literal.
        toolSends("network", "{\"event\":\"mock\",\"apiName\":\"mtop.a.b\",\"mockData\":\"{\\\"data\\\":{\\\"m\\\":1}}\",\"enable\":true}");
        // The tool's message is handled asynchronously, so the call waits until the mock appears
        // in mockResponses.
        waitFor(() -> network.mockResponses.containsKey("mtop.a.b"));
        assertEquals(1, mtop("mtop.a.b", "{\"x\":1}").getDataJsonObject().getInt("m"));
        // The captured call reports the API name, the request data parsed as bizParameters, and
        // the mocked body it returned.
        JSONObject captured = next("network");
        assertEquals("mtop.a.b", captured.getString("apiName"));
        assertEquals(1, captured.getJSONObject("bizParameters").getIntValue("x"));
        assertEquals(1, captured.getJSONObject("body").getJSONObject("data").getIntValue("m"));
        toolSends("network", "{\"event\":\"deleteAllMock\"}");
        waitFor(network.mockResponses::isEmpty);
        // After deleteAllMock the same API reaches the real handler again.
        assertEquals(1, mtop("mtop.a.b", "{}").getDataJsonObject().getInt("real"));
        // an ignored API goes through untouched
        assertEquals(2, mtop("mtop.taobao.etest.walletmqtask.resultsubmit", "{\"r\":2}").getDataJsonObject().getInt("r"));
    }

    /**
     * Polls every 20 ms for up to 5 s and does not run the main looper, so cond must become true
     * from another thread. The final check turns a timeout into a test failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    /** An MTOP call the way the app makes one, through MTopManager's client. */
    private static MtopResponse mtop(String api, String data) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion("1.0");
        request.setData(data);
        // syncRequest blocks the test thread until the gateway handler answers.
        return MTopManager.getMtopInstance().build(request, MTopManager.ttid).syncRequest();
    }

    @Test
    public void linkNeedsWifiAndSandboxShowsOnlyTheDataDirAndItsTextFiles() throws Exception {
        // the desktop tool is on the LAN: on mobile data the code is refused
        assertFalse(scan(ConnectivityManager.TYPE_MOBILE).isFinishing());
        // On mobile data no webSocketManager is created, and the scanner stays open.
        assertNull(AliRibutManager.getInstance().webSocketManager);
        // a code whose desktop end is gone fails to connect; the next code connects to its own URL
        ServerSocket gone = new ServerSocket(0);
        gone.close();
        scan(ConnectivityManager.TYPE_WIFI, gone.getLocalPort());
        WebSocketWrapper failed = AliRibutManager.getInstance().webSocketManager.webSocketWrapper;
        // Waits up to 5 s for the failed wrapper's connectState to read 0 before the next scan.
        for (long end = System.currentTimeMillis() + 5000; failed.connectState != 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // lastConnectTime is cleared before each rescan in this test, so the earlier attempt's
        // time does not hold the next scan back.
        AliRibutManager.getInstance().lastConnectTime = 0;

        Activity scanner = connect();
        File data = new File(scanner.getApplicationInfo().dataDir);
        // A text file under shared_prefs and a one-byte binary file give the open event one
        // readable case and one unsupported case.
        File xml = new File(data, "shared_prefs/p.xml");
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), "<map/>".getBytes());
        File bin = new File(data, "b.bin");
        Files.write(bin.toPath(), new byte[]{1});

        toolSends("sandbox", "{\"event\":\"open\",\"path\":\"" + xml.getPath() + "\"}");
        assertEquals("<map/>", next("sandbox").getString("content"));
        toolSends("sandbox", "{\"event\":\"open\",\"path\":\"" + bin.getPath() + "\"}");
        assertEquals("unsupported file", next("sandbox").getString("error"));
        // The path starts at the data dir but resolves two levels above it. The expected answer is
        // an error with no file list.
        toolSends("sandbox", "{\"event\":\"open\",\"path\":\"" + data.getPath() + "/../..\"}");
        JSONObject outside = next("sandbox");
        assertEquals("outside sandbox", outside.getString("error"));
        assertNull(outside.get("files"));
        // a channel the app does not have, and a message with none, are dropped; the link goes on
        toolSends("nope", "{\"event\":\"open\"}");
        // A frame with no channel field at all.
        peer.send("{\"value\":{}}");
        toolSends("sandbox", "{\"event\":\"open\",\"path\":\"" + data.getPath() + "\"}");
        // A normal request after the two dropped frames is still answered.
        assertNotNull(next("sandbox").getJSONArray("files"));

        // the same code scanned again keeps the link, and a message is still answered once
        AliRibutManager.getInstance().lastConnectTime = 0;
        // The same code is scanned again while the link is up.
        scan(ConnectivityManager.TYPE_WIFI);
        toolSends("sandbox", "{\"event\":\"open\",\"path\":\"" + xml.getPath() + "\"}");
        assertEquals("<map/>", next("sandbox").getString("content"));
        JSONObject more;
        // Drains whatever else arrives, with up to 500 ms per poll. A second sandbox message would
        // mean the open was answered twice.
        while ((more = received.poll(500, TimeUnit.MILLISECONDS)) != null) {
            assertNotEquals(more.toJSONString(), "sandbox", more.getString("channel"));
        }
    }
}
