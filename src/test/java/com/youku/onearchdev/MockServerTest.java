/*
 * Tests run the dev tools' mock web server on a fixed loopback port and the NetworkPlugin that
 * records MTOP calls in a database. A recorded answer can be chosen as a mock from the server's
 * pages; later calls to that API then get the recorded answer. Each test first opens
 * TransActivity, and tearDown stops the plugin and the server so the next test can bind the port
 * again. The http helper talks to the server with HttpURLConnection and returns the status with
 * the content type, and the body.
 */
package com.youku.onearchdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Switch;

import com.youku.mtop.MTopManager;
import com.youku.onearchdev.db.DatabaseManager;
import com.youku.onearchdev.db.bean.RequestInfo;
import com.youku.onearchdev.plugin.network.NetworkPlugin;
import com.youku.onearchdev.utils.FileUtils;
import com.youku.onearchdev.utils.MockUtil;
import com.youku.onearchdev.utils.SPUtils;
import com.youku.phone.pandora.ex.R;
import com.youku.phone.pandora.ex.ui.activity.WebServerMockActivity;
import com.youku.ykwoodpecker.TransActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopGateway;

@RunWith(RobolectricTestRunner.class)
public class MockServerTest {
    /**
     * The server always listens on this port, so the stop in tearDown is what frees it for the
     * next test.
     */
    private static final String BASE = "http://127.0.0.1:7777";

    /**
     * Set only by tests that capture requests; it stays null otherwise, and tearDown checks for
     * that.
     */
    private NetworkPlugin plugin;

    @Before
    public void setUp() {
        // The debug panel's entry sets up the dev tools (ContextUtil.application, gateways).
        Robolectric.buildActivity(TransActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        if (plugin != null) {
            plugin.stop();
        }
        if (MockUtil.mockServer != null) {
            MockUtil.mockServer.stop();
            // Clearing the field lets the next start create a new server.
            MockUtil.mockServer = null;
        }
    }

    @Test
    public void webServerMockScreenRunsTheMockServer() throws Exception {
        WebServerMockActivity activity = Robolectric.buildActivity(WebServerMockActivity.class).setup().get();
        Switch sw = activity.findViewById(R.id.sw);
        // Checking the switch starts the mock server.
        sw.setChecked(true);

        String[] page = http("GET", "/mock.css", null);
        assertEquals("200 text/css", page[0]);
        assertTrue(page[1].contains("border-collapse"));

        // The form carries the API name and the URL-encoded JSON {"a":1}; the API is stored in
        // preferences and the body in the mock file.
        String[] reply = http("POST", "/mock_data", "mockMethod=mtop.demo.query&mockData=%7B%22a%22%3A1%7D");
        assertTrue(reply[1].contains("Mock数据成功"));
        assertEquals("mtop.demo.query", prefs().getString("mock_mtop_url", null));
        assertEquals("{\"a\":1}", FileUtils.readMockData());

        // Unchecking stops the server, so the next request must fail with an IOException; reaching
        // the AssertionError means it still answered.
        sw.setChecked(false);
        try {
            http("GET", "/", null);
            throw new AssertionError("server still answers after the switch went off");
        } catch (java.io.IOException expected) {
            // stopped
        }
    }

    @Test
    public void capturedRequestIsListedAndMockedFromTheServer() throws Exception {
        // The plugin must be running before the call, or the call is not recorded.
        plugin = new NetworkPlugin();
        plugin.start();
        // A one-element array lets the test change what the gateway sends after the handler is
        // registered.
        int[] live = {1};
        MtopGateway.register("mtop.demo.query", call -> {
            MtopResponse answer = MtopGateway.respond(call.getMtopRequest(), "SUCCESS", "ok", 200, "{\"live\":" + live[0] + "}");
            // The s-rt header value 12 is stored as the recorded rt.
            answer.setHeaderFields(Collections.singletonMap("s-rt", Collections.singletonList("12")));
            return answer;
        });
        assertEquals(1, mtop(null).getDataJsonObject().getInt("live"));

        List<RequestInfo> recorded = DatabaseManager.getRequestInfoDao().queryAll();
        RequestInfo info = recorded.get(0);
        assertEquals("mtop.demo.query", info.mtop);
        // The recorded params hold the request data prefixed with "data=".
        assertEquals("data={\"id\":7}", info.params);
        // The recorded response wraps the gateway's body under "data".
        assertTrue(info.resp, info.resp.contains("\"data\":{\"live\":1}"));
        assertEquals(12, info.rt);

        // Starts the server directly, without the settings screen.
        MockUtil.setServerRunning(true);
        String[] list = http("GET", "/", null);
        // The list page links each record by its id and API name.
        assertTrue(list[1].contains("/mock?id=" + info.id + "&mtop=mtop.demo.query"));

        String[] mock = http("GET", "/mock?id=" + info.id, null);
        assertTrue(mock[1].contains("Mock数据成功"));
        // Idling runs the work the mock request posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // The recorded answer now replaces what the gateway sends.
        live[0] = 2;
        // The gateway now sends live 2, but the mocked answer still gives 1.
        assertEquals(1, mtop(null).getDataJsonObject().getInt("live"));

        http("GET", "/unmock", null);
        shadowOf(Looper.getMainLooper()).idle();
        // /unmock empties the plugin's mock data and stores an empty API name.
        assertTrue(NetworkPlugin.mockData.isEmpty());
        assertEquals("", prefs().getString("mock_mtop_url", null));
    }

    @Test
    public void mockRulesAndErrorReplies() throws Exception {
        MockUtil.setServerRunning(true);
        // An unknown id and a non-numeric id both get the not-found reply.
        assertTrue(http("GET", "/mock?id=999", null)[1].contains("未找到请求记录"));
        assertTrue(http("GET", "/mock?id=abc", null)[1].contains("未找到请求记录"));
        // An unknown path still gets a 200 HTML page rather than an error status.
        assertEquals("200 text/html", http("GET", "/no_such_page", null)[0]);

        // Switching the mock off stores an empty API, as /unmock does.
        prefs().edit().putString("mock_mtop_url", "mtop.x").commit();
        MockUtil.disableMock();
        assertEquals("", prefs().getString("mock_mtop_url", null));
        // A release build can't switch a mock on.
        MockUtil.enableMock("mtop.y", "{}");
        assertEquals("", prefs().getString("mock_mtop_url", null));

        // Requests to hosts that are no MTOP gateway are not captured.
        plugin = new NetworkPlugin();
        plugin.start();
        int before = DatabaseManager.getRequestInfoDao().queryAll().size();
        // The custom domain sends the call to a host that is not an MTOP gateway, so the row count
        // must stay the same.
        mtop("www.other.example");
        assertEquals(before, DatabaseManager.getRequestInfoDao().queryAll().size());
        // Looking up an id that was never stored returns null.
        assertNull(DatabaseManager.getRequestInfoDao().queryById(123456));
    }

    private static android.content.SharedPreferences prefs() {
        return SPUtils.getPreferences();
    }

    /** An MTOP call the way the app makes one, through MTopManager's client (to domain when given). */
    private static MtopResponse mtop(String domain) {
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.demo.query");
        request.setVersion("1.0");
        request.setData("{\"id\":7}");
        return MTopManager.getMtopInstance().build(request, MTopManager.ttid).setCustomDomain(domain).syncRequest();
    }

    /** {status + " " + content type, body}. */
    private static String[] http(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setConnectTimeout(3000);
        c.setReadTimeout(5000);
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // HttpURLConnection throws an IOException here for statuses of 400 and up, so callers only
        // get readable answers.
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
        }
        String type = c.getContentType();
        // Example: "text/html; charset=UTF-8" with status 200 gives "200 text/html"; a missing
        // content type leaves just "200 ".
        return new String[]{code + " " + (type == null ? "" : type.split(";")[0]), buf.toString("UTF-8")};
    }
}
