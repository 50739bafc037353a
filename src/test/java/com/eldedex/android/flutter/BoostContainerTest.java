/*
 * Tests the FlutterBoost container EldeDexFlutterActivity: each test builds the activity, calls
 * methods on its mtop and pageJump channels as if from Dart, and checks the answers or side
 * effects. Gateway replies are faked by MtopGateway.register handlers keyed by API name, and
 * navigation intents are observed through interceptors added to Nav.f. Both are static registries
 * and are cleared after every test, so a handler from one test never answers another. send runs
 * the main looper while waiting, because the channels answer asynchronously.
 */
package com.eldedex.android.flutter;

import static com.melvaro.android.flutter.biz.DartReply.args;
import com.melvaro.android.flutter.biz.DartReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taobao.android.nav.Nav;
import com.youku.eldedex.HMelvaroFlutterActivity;
import com.youku.eldedex.LaterStartTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import mtopsdk.mtop.intf.MtopGateway;

/**
 * The FlutterBoost container: its engine gets the mtop and page-jump channels, which call the API
 * gateway and open pages for the Dart side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class BoostContainerTest {

    private static final String MTOP = "com.eldedex.flutter/mtop";
    private static final String PAGE = "com.eldedex.flutter/pageJump";

    private EldeDexFlutterActivity activity;
    private DartExecutor dart;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(EldeDexFlutterActivity.class).setup().get();
        // The engine's DartExecutor is the entry used to simulate calls coming from Dart.
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    @After
    public void clearGateway() {
        // Static registrations would otherwise outlive this test and answer calls in the next one.
        MtopGateway.clear();
        Nav.f.clear();
    }

    /** Sends the call and runs the main looper until it is answered (or, when it never is, for a while). */
    private DartReply send(String channel, String method, Object args, boolean answered) throws InterruptedException {
        DartReply reply = new DartReply();
        dart.invokeFromDart(channel, method, args, reply);
        // Allows 10 s when an answer is expected, and only 300 ms when the method is expected
        // never to answer.
        long end = System.currentTimeMillis() + (answered ? 10000 : 300);
        while (!reply.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Asserts done equals the expectation in both directions, so a method that should stay
        // silent fails if it does answer.
        assertEquals(channel + " " + method + " answered", answered, reply.done);
        return reply;
    }
    @Test
    public void callApiAnswersTheModelOfTheGatewayResponse() throws Exception {
        List<String> sent = new ArrayList<>();
        // The handler keeps the request's data string, so the test can check how the params map
        // was encoded.
        MtopGateway.register("mtop.eldedex.test.get", call -> {
            sent.add(call.getMtopRequest().getData());
            return MtopGateway.respond(call.getMtopRequest(), "SUCCESS", "ok", 200,
                    "{\"errorCode\":\"00000\",\"success\":true,\"model\":{\"name\":\"club\"}}");
        });
        DartReply reply = send(MTOP, "callApi", args("api", "mtop.eldedex.test.get",
                "params", Collections.singletonMap("q", "1")), true);
        // The success value is a map whose model entry carries the gateway response's model
        // object.
        Map<?, ?> model = (Map<?, ?>) ((Map<?, ?>) reply.value).get("model");
        assertEquals("club", model.get("name"));
        // The params map reaches the gateway as a JSON data string, so q is read back as "1".
        assertEquals("1", new JSONObject(sent.get(0)).getString("q"));
    }

    @Test
    public void callApiFailuresAnswerTheErrorCode() throws Exception {
        // An errorCode other than "00000" comes back to Dart as an error whose code is errorCode
        // and whose message is errorMsg.
        MtopGateway.register("mtop.eldedex.test.get", call -> MtopGateway.respond(call.getMtopRequest(),
                "SUCCESS", "ok", 200, "{\"errorCode\":\"E100\",\"errorMsg\":\"no club\"}"));
        DartReply refused = send(MTOP, "callApi", args("api", "mtop.eldedex.test.get"), true);
        assertEquals("E100", refused.error);
        assertEquals("no club", refused.message);
        // A call with no api answers error code "001".
        assertEquals("001", send(MTOP, "callApi", args("params", args()), true).error);
        // params given as a string instead of a map also answers "001".
        assertEquals("001", send(MTOP, "callApi", args("api", "mtop.eldedex.test.get", "params", "q=1"), true).error);
    }

    @Test
    public void pathOpensTheNamedPage() throws Exception {
        List<Intent> opened = new ArrayList<>();
        // The interceptor records a copy of each intent and, because of the trailing && false,
        // always returns false.
        Nav.f.add(intent -> opened.add(new Intent(intent)) && false);
        send(PAGE, "path", args("androidParam", args("page", "openClubHome", "bundle", args("id", "12"))), true);
        assertEquals(1, opened.size());
        // The page name becomes the URI path and the bundle's id becomes the clubId query
        // parameter.
        assertEquals("eldedex://clubhome/openClubHome?clubId=12", opened.get(0).getDataString());
    }

    @Test
    public void openRoomWithAnUnreadableModelShowsTheFailure() throws Exception {
        // The reply succeeds, but its model is a string instead of an object.
        MtopGateway.register("mtop.youku.eldedex.room.createRoom", call -> MtopGateway.respond(call.getMtopRequest(),
                "SUCCESS", "ok", 200, "{\"errorCode\":\"00000\",\"success\":true,\"model\":\"busy\"}"));
        // open_room_immediately never answers the channel, so only the toast shows the outcome.
        send(PAGE, "open_room_immediately", args("title", "Live", "clubId", 12), false);
        // Polls for up to 5 s, running the main looper, until a toast appears.
        long end = System.currentTimeMillis() + 5000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("创建房间失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneAreaSetsTheResultOfTheCurrentScreen() throws Exception {
        // phone_area does not answer the channel; it sets the container's own result instead.
        send(PAGE, "phone_area", args("areaCode", "+86", "countryCode", "CN"), false);
        // The result is RESULT_OK, and the area code and country code come back as string extras.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("+86", data.getStringExtra("areaCode"));
        assertEquals("CN", data.getStringExtra("countryCode"));
    }

    @Test
    public void theOtherFlutterContainerStarts() {
        // Building the second container through resume must also create its engine.
        HMelvaroFlutterActivity h = Robolectric.buildActivity(HMelvaroFlutterActivity.class).setup().get();
        assertNotNull(h.getFlutterEngine());
    }
}
