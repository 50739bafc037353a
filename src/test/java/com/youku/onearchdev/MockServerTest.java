package com.youku.onearchdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Switch;

import com.youku.onearchdev.constants.MtopGateways;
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
import java.util.Map;
import java.util.concurrent.Future;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;
import anet.channel.util.HttpUrl;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

@RunWith(RobolectricTestRunner.class)
public class MockServerTest {
    private static final String BASE = "http://127.0.0.1:7777";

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
            MockUtil.mockServer = null;
        }
    }

    @Test
    public void webServerMockScreenRunsTheMockServer() throws Exception {
        WebServerMockActivity activity = Robolectric.buildActivity(WebServerMockActivity.class).setup().get();
        Switch sw = activity.findViewById(R.id.sw);
        sw.setChecked(true);

        String[] page = http("GET", "/mock.css", null);
        assertEquals("200 text/css", page[0]);
        assertTrue(page[1].contains("border-collapse"));

        String[] reply = http("POST", "/mock_data", "mockMethod=mtop.demo.query&mockData=%7B%22a%22%3A1%7D");
        assertTrue(reply[1].contains("Mock数据成功"));
        assertEquals("mtop.demo.query", prefs().getString("mock_mtop_url", null));
        assertEquals("{\"a\":1}", FileUtils.readMockData());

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
        plugin = new NetworkPlugin();
        plugin.start();
        MtopGateways.gateways.add("acs.gateway.example");
        String url = "https://acs.gateway.example/gw/mtop.demo.query/1.0/?data=%7B%22id%22%3A7%7D";

        StringBuilder seen = new StringBuilder();
        send(url, "{\"live\":1}", seen);
        assertEquals("{\"live\":1}", seen.toString());

        List<RequestInfo> recorded = DatabaseManager.getRequestInfoDao().queryAll();
        RequestInfo info = recorded.get(0);
        assertEquals("mtop.demo.query", info.mtop);
        assertEquals("data={\"id\":7}", info.params);
        assertEquals("{\"live\":1}", info.resp);
        assertEquals(12, info.rt);

        MockUtil.setServerRunning(true);
        String[] list = http("GET", "/", null);
        assertTrue(list[1].contains("/mock?id=" + info.id + "&mtop=mtop.demo.query"));

        String[] mock = http("GET", "/mock?id=" + info.id, null);
        assertTrue(mock[1].contains("Mock数据成功"));
        shadowOf(Looper.getMainLooper()).idle();

        // The recorded answer now replaces what the network sends.
        seen.setLength(0);
        send(url, "{\"live\":2}", seen);
        assertEquals("{\"live\":1}", seen.toString());

        http("GET", "/unmock", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetworkPlugin.mockData.isEmpty());
        assertEquals("", prefs().getString("mock_mtop_url", null));
    }

    @Test
    public void mockRulesAndErrorReplies() throws Exception {
        MockUtil.setServerRunning(true);
        assertTrue(http("GET", "/mock?id=999", null)[1].contains("未找到请求记录"));
        assertTrue(http("GET", "/mock?id=abc", null)[1].contains("未找到请求记录"));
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
        send("https://www.other.example/gw/mtop.demo.query/1.0/", "{}", new StringBuilder());
        assertEquals(before, DatabaseManager.getRequestInfoDao().queryAll().size());
        assertNull(DatabaseManager.getRequestInfoDao().queryById(123456));
    }

    private static android.content.SharedPreferences prefs() {
        return SPUtils.getPreferences();
    }

    /** Runs one request through the registered interceptors, the network answering with body. */
    private static void send(String url, String body, StringBuilder seen) {
        Request request = new Request.Builder().setUrl(HttpUrl.parse(url)).setMethod("GET").a();
        Callback client = new Callback() {
            @Override
            public void onResponseCode(int code, Map<String, List<String>> headers) {
            }

            @Override
            public void onDataReceiveSize(int total, int received, ByteArray data) {
                seen.append(new String(data.a, 0, data.c, StandardCharsets.UTF_8));
            }

            @Override
            public void onFinish(DefaultFinishEvent event) {
            }
        };
        for (Interceptor interceptor : InterceptorManager.getInterceptors()) {
            interceptor.intercept(new Interceptor.Chain() {
                @Override
                public Request request() {
                    return request;
                }

                @Override
                public Callback callback() {
                    return client;
                }

                @Override
                public Future proceed(Request r, Callback cb) {
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    cb.onResponseCode(200, Collections.singletonMap("s-rt", Collections.singletonList("12")));
                    cb.onDataReceiveSize(bytes.length, bytes.length, ByteArray.c(bytes, bytes.length));
                    cb.onFinish(new DefaultFinishEvent(200, "OK", null));
                    return null;
                }
            });
        }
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
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
        }
        String type = c.getContentType();
        return new String[]{code + " " + (type == null ? "" : type.split(";")[0]), buf.toString("UTF-8")};
    }
}
