/*
 * Tests drive the network stack against a NanoHTTPD server that the class starts once on a
 * loopback port and stops after the last test. The server chooses its answer by path. /etag counts
 * its hits and answers 304 when If-None-Match is v1; otherwise it sends a JSON body with ETag v1.
 * /login answers 401 with an error body, and /slow sleeps before answering. Every other path
 * echoes the method, the q parameter and the x-t header. The static etagHits and lastIfNoneMatch
 * are written on server threads and read by the tests. Async results land in lists that waitFor
 * polls while idling the main looper, so callbacks posted to the main thread get to run.
 */
package com.youku.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.youku.eldedex.LaterStartTest;
import com.youku.network.config.YKNetworkConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import fi.iki.elonen.NanoHTTPD;
import mtopsdk.mtop.intf.MtopGateway;

/**
 * The network stack as its callers use it: YKNetwork over OkHttp and over the MTOP gateway, and the legacy
 * HttpRequestManager with its etag cache, against a server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class YKNetworkTest {
    private static NanoHTTPD server;
    private static String base;
    /**
     * Counts /etag requests over the whole class; the etag test expects exactly 2 after its first
     * two requests, so no other test may request /etag.
     */
    private static final AtomicInteger etagHits = new AtomicInteger();
    /**
     * Volatile because the server thread writes it and the test thread reads it right after a
     * callback.
     */
    private static volatile String lastIfNoneMatch;

    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back once the server has
        // started.
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                String path = session.getUri();
                if (path.equals("/etag")) {
                    etagHits.incrementAndGet();
                    // NanoHTTPD keys headers in lower case, so lookups use "if-none-match" and
                    // "x-t" even though the client sends "X-T".
                    lastIfNoneMatch = session.getHeaders().get("if-none-match");
                    if ("v1".equals(lastIfNoneMatch)) {
                        // Only the exact tag v1 gets 304 with an empty body; a missing header
                        // (null) falls through to a full answer.
                        return newFixedLengthResponse(Response.Status.NOT_MODIFIED, "application/json", "");
                    }
                    Response r = newFixedLengthResponse(Response.Status.OK, "application/json", "{\"n\":1}");
                    r.addHeader("ETag", "v1");
                    return r;
                }
                if (path.equals("/login")) {
                    return newFixedLengthResponse(Response.Status.UNAUTHORIZED, "application/json",
                            "{\"code\":\"-301\",\"desc\":\"please sign in\"}");
                }
                // The 1.5 s delay is shorter than the cancel test's 2 s wait, so that test shows
                // the callback is suppressed, not merely late.
                if (path.equals("/slow")) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException ignored) {
                    }
                }
                java.util.Map<String, String> body = new java.util.HashMap<>();
                try {
                    // Parsing the body lets form-encoded parameters appear in getParms, so the
                    // echo shows q whether it came in a POST body or in the query; a parse failure
                    // still gets the echo.
                    session.parseBody(body);
                } catch (Exception ignored) {
                }
                // Example: a GET with q="a b" and X-T 1 echoes "GET q=a b x=1"; a missing value
                // prints as "null".
                return newFixedLengthResponse(session.getMethod() + " q=" + session.getParms().get("q")
                        + " x=" + session.getHeaders().get("x-t"));
            }
        };
        // The second argument makes the server threads daemons, so they cannot keep the JVM alive
        // after the tests.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        base = "http://127.0.0.1:" + server.getListeningPort();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Every request made here carries q="a b", whose space must survive encoding, and the header
     * X-T=1.
     */
    private static YKNetwork network(String url, String method) {
        YKNetwork.Builder builder = new YKNetwork.Builder();
        builder.request.url = url;
        builder.request.method = method;
        builder.request.params.put("q", "a b");
        builder.request.headers.put("X-T", "1");
        return builder.build();
    }

    /**
     * Polls for up to 5 s, idling the main looper every 10 ms; the final check wants the exact
     * size, so extra callbacks fail just as missing ones do.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (list.size() < size && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(size, list.size());
    }

    @Test
    public void okHttpCallsCarryParamsAndHeaders() {
        YKResponse get = network(base + "/echo", "GET").syncCall();
        assertTrue(get.isSuccess());
        assertEquals("GET q=a b x=1", new String(get.bodyBytes));
        // NanoHTTPD's default MIME type is text/html, and the headers map holds a list of values
        // per name.
        assertEquals(java.util.Collections.singletonList("text/html"), get.headers.get("Content-Type"));
        assertEquals("POST q=a b x=1", new String(network(base + "/echo", "POST").syncCall().bodyBytes));

        // Nothing listens on loopback port 1, so the connection is refused and the failure
        // surfaces as a negative error code rather than as an exception.
        YKResponse refused = network("http://127.0.0.1:1/none", "GET").syncCall();
        assertFalse(refused.isSuccess());
        assertTrue(refused.getErrorCode() < 0);
    }

    @Test
    public void asyncUICallsAnswerOnTheMainThreadAndCanceledCallsNot() throws Exception {
        final List<Boolean> onMain = new ArrayList<>();
        network(base + "/echo", "GET").asyncUICall(new Callback() {
            @Override
            public void onFinish(YKResponse response) {
                // Records a single boolean so the assertion runs on the test thread, not inside
                // the callback.
                onMain.add(Looper.myLooper() == Looper.getMainLooper() && response.responseCode == 200);
            }
        });
        waitFor(onMain, 1);
        assertTrue(onMain.get(0));

        // a request that throws (OkHttp refuses a negative timeout) still answers, with an error
        final List<YKResponse> failed = new ArrayList<>();
        YKNetwork.Builder negative = new YKNetwork.Builder();
        negative.request.url = base + "/echo";
        // The negative timeout makes OkHttp throw while the request is being built, which
        // exercises the path where a thrown call is turned into an error response.
        negative.request.connectTimeout = -1;
        negative.build().asyncCall(failed::add);
        waitFor(failed, 1);
        assertFalse(failed.get(0).isSuccess());

        final List<YKResponse> answers = new ArrayList<>();
        YKNetwork slow = network(base + "/slow", "GET");
        slow.asyncCall(new Callback() {
            @Override
            public void onFinish(YKResponse response) {
                answers.add(response);
            }
        });
        // Cancels straight after asyncCall, while the server is still sleeping on /slow.
        slow.cancel();
        Thread.sleep(2000);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void mtopCallsGoThroughTheGatewayWithTheirErrorCodes() {
        // The gateway handlers answer in-process; echo wraps the request data under "data", so the
        // body must contain the sent {"k":"v"}.
        MtopGateway.register("mtop.test.echo", call -> MtopGateway.respond(call.getMtopRequest(), "SUCCESS", "ok", 200,
                "{\"data\":" + call.getMtopRequest().getData() + "}"));
        MtopGateway.register("mtop.test.expired", call -> MtopGateway.respond(call.getMtopRequest(),
                "FAIL_SYS_SESSION_EXPIRED", "expired", 200, "{}"));
        MtopGateway.register("mtop.test.odd", call -> MtopGateway.respond(call.getMtopRequest(), "ODD", "odd", 200, "{}"));
        YKNetwork.Builder builder = new YKNetwork.Builder();
        builder.callType = YKNetworkConfig.CallType.MTOP;
        builder.request.apiName = "mtop.test.echo";
        builder.request.body = "{\"k\":\"v\"}";
        YKResponse ok = builder.build().syncCall();
        assertTrue(ok.isSuccess());
        assertTrue(new String(ok.bodyBytes).contains("\"k\":\"v\""));

        builder.request.apiName = "mtop.test.expired";
        // The session-expired ret maps to -4001, and the unknown ret ODD falls to the generic
        // -4076.
        assertEquals(-4001, builder.build().syncCall().getErrorCode());
        builder.request.apiName = "mtop.test.odd";
        assertEquals(-4076, builder.build().syncCall().getErrorCode());
    }

    @Test
    public void httpRequestManagerGivesTheCachedBodyThenRevalidatesItsEtag() throws Exception {
        final List<String> data = new ArrayList<>();
        IHttpRequestCallBack callBack = new IHttpRequestCallBack() {
            @Override
            public void onSuccess(IHttpRequest request) {
                data.add(request.getDataString());
            }
        };
        HttpRequestManager first = new HttpRequestManager();
        // The _t_ parameter differs between the two requests; equal cache keys show it is left out
        // of the key.
        first.request(new HttpIntent(base + "/etag?id=1&_t_=5"), callBack);
        waitFor(data, 1);
        assertEquals("{\"n\":1}", data.get(0));
        // With nothing cached yet, no If-None-Match is sent and the server answers 200 with ETag
        // v1.
        assertNull(lastIfNoneMatch);

        HttpRequestManager second = new HttpRequestManager();
        second.request(new HttpIntent(base + "/etag?id=1&_t_=9"), callBack);
        // The second manager calls back twice, once with the cached body and once after
        // revalidation, which takes the list from 1 to 3 entries.
        waitFor(data, 3);
        assertEquals(first.cacheKey, second.cacheKey);
        assertEquals("v1", lastIfNoneMatch);
        // The 304 has an empty body, yet the delivered data is still {"n":1}, taken from the
        // cache.
        assertEquals(304, second.getResponseCode());
        assertEquals("{\"n\":1}", data.get(2));
        assertEquals(2, etagHits.get());

        // only whole parameter names are left out of the key: "server" is not "ver"
        HttpRequestManager server1 = new HttpRequestManager();
        server1.request(new HttpIntent(base + "/etag?server=1"), callBack);
        waitFor(data, 4);
        HttpRequestManager server2 = new HttpRequestManager();
        server2.request(new HttpIntent(base + "/etag?server=2"), callBack);
        waitFor(data, 5);
        // Different server values must give different keys, so the key-building step cannot remove
        // "ver" as a substring of "server".
        assertNotEquals(server1.cacheKey, server2.cacheKey);
    }

    @Test
    public void signInAnswersFailAndSendTheLogoutBroadcast() throws Exception {
        final List<IHttpRequest> answers = new ArrayList<>();
        HttpIntent intent = new HttpIntent(base + "/login");
        // Turns off the cached answer so that only the network result counts.
        intent.putExtra("is_cache_data", false);
        HttpRequestManager manager = new HttpRequestManager();
        manager.request(intent, answers::add);
        long end = System.currentTimeMillis() + 5000;
        // Polls the task status instead of a list, because a failed request never calls onSuccess
        // and the list stays empty.
        while (manager.asyncTask.status != YoukuAsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(answers.isEmpty());
        assertEquals("please sign in", manager.getFailReason());
        Application app = RuntimeEnvironment.getApplication();
        boolean sent = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            // A 401 answer must send this logout broadcast; the loop scans every broadcast the app
            // sent during the test.
            sent |= "yk_been_loginout_receiver".equals(broadcast.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void requestStatisticsAreReportedForListedHostsOnly() {
        com.youku.network.monitor.YKAppMonitor monitor = new com.youku.network.monitor.YKAppMonitor();
        anet.channel.statist.RequestStatistic listed = new anet.channel.statist.RequestStatistic();
        listed.host = "acs.video.example";
        anet.channel.statist.RequestStatistic other = new anet.channel.statist.RequestStatistic();
        other.host = "other.example";
        // Reads the size before committing, so only the records added by this test are checked.
        int before = com.alibaba.mtl.appmonitor.AppMonitor.records.size();
        monitor.commitStat(other);
        monitor.commitStat(listed);
        List<com.alibaba.mtl.appmonitor.AppMonitor.Record> added = new ArrayList<>(
                com.alibaba.mtl.appmonitor.AppMonitor.records.subList(before, com.alibaba.mtl.appmonitor.AppMonitor.records.size()));
        // Only the listed host reaches AppMonitor, under module networksdk_api, while the delegate
        // monitor is handed both statistics.
        assertEquals(1, added.size());
        assertEquals("networksdk_api", added.get(0).module);
        assertEquals(2, ((anet.channel.appmonitor.DefaultAppMonitor) monitor.delegate).getRecords().size());
    }
}
