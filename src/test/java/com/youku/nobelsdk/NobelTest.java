/*
 * Tests push experiment configs into Orange, then check how NobelManager assigns buckets and tags
 * analytics arguments with utparam. Some calls go through a Flutter activity's DartExecutor and
 * MTOP gateway handlers, so they run the way a page or the network layer would. Config and rule
 * matching are processed asynchronously, so waitFor polls while idling the main looper.
 */
package com.youku.nobelsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvaro.android.flutter.biz.DartReply;
import com.melvaro.android.flutter.biz.MelvaroFlutterActivity;
import com.taobao.orange.OrangeConfigImpl;
import com.ut.mini.UTAnalytics;
import com.youku.eldedex.LaterStartTest;
import com.youku.mtop.MTopManager;
import com.youku.nobelsdk.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.dart.DartExecutor;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopGateway;

/**
 * Nobel A/B experiments as the boot's NobelTask sets them up: experiments come from Orange, a
 * user falls into a bucket by whitelist or hash range, rule-gated ones wait for the server's rule
 * match, and the analytics channel tags events of an experiment's spm and answers hit queries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class NobelTest {

    /** id|status|ruleId|rate|buckets|ranges|hashType|spmAB|type|tag|whitelists; range 0-100 holds everyone. */
    private static String exp(String id, String ruleId, String spmAB) {
        // Only id, rule id and spmAB vary; status 0, bucket b, hash type 1, type 0, tag t and
        // whitelist w0 stay the same for every experiment built here.
        return id + "|0|" + ruleId + "|100|b|0-100|1|" + spmAB + "|0|t|w0";
    }

    /**
     * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException at the
     * last key.
     */
    private static void push(String... keyValues) {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        OrangeConfigImpl.k.setConfigs("youku_abtest_config", values);
    }

    /**
     * Polls for up to 10 s at 20 ms steps and fails with the given message if the condition never
     * holds.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void exposureOfAnExperimentSpmCarriesItsHit() throws Exception {
        // The test application's start has already initialized Nobel, so the tests make no setup
        // call.
        assertTrue(NobelManager.initialized);
        push("e1", exp("E1", "", "a2h0f.home"));
        DartExecutor dart = Robolectric.buildActivity(MelvaroFlutterActivity.class).setup().get()
                .getFlutterEngine().getDartExecutor();
        // nobelHitAB answers with the bucket name, and E1's single full range puts every user in
        // b.
        assertEquals("b", DartReply.call(dart, "com.youku.flutter/analytics", "nobelHitAB", DartReply.args("expId", "E1")).value);

        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().sentHits;
        int before = hits.size();
        DartReply.call(dart, "com.youku.flutter/analytics", "sendExposeEvent",
                DartReply.args("pageName", "page_home", "arg1", "card", "spm", "a2h0f.home.c.d"));
        // Scans only hits sent after the snapshot and keeps the last one for page_home.
        Map<String, String> hit = null;
        for (int i = before; i < hits.size(); i++) {
            if ("page_home".equals(hits.get(i).get("_field_page"))) {
                hit = hits.get(i);
            }
        }
        assertEquals("2201", hit.get("_field_event_id"));
        // The tag has the form expId:bucket; the spm a2h0f.home.c.d starts with E1's spmAB
        // a2h0f.home, so it is tagged.
        assertEquals("{\"yk_abtest\":\"E1:b\"}", hit.get("utparam"));
    }

    @Test
    public void ruleGatedExperimentsApplyOnlyWhenTheServerMatchesTheRule() throws Exception {
        // A one-element array lets the lambda hand back the request data it was sent.
        String[] asked = new String[1];
        MtopGateway.register("mtop.youku.rules.match.json", call -> {
            asked[0] = call.getMtopRequest().getData();
            return MtopGateway.respond(call.getMtopRequest(), "SUCCESS", "ok", 200, "{\"model\":[\"r1\"]}");
        });
        // E2 needs rule r1 and E3 needs rule r2, while E4 has no rule and applies at once.
        push("e2", exp("E2", "r1", "a2h0f.rule"), "e3", exp("E3", "r2", "a2h0f.other"), "e4", exp("E4", "", "a2h0f.free"));
        waitFor("rule match applied", () -> "b".equals(NobelManager.getInstance().hitAB("E2")));
        // Both rule ids go to the server in one request, and the reply lists only r1.
        assertTrue(asked[0], asked[0].contains("r1") && asked[0].contains("r2"));
        assertNull(NobelManager.getInstance().hitAB("E3"));
        assertEquals("b", NobelManager.getInstance().hitAB("E4"));
        // E3's rule did not match, so its spmAB is never entered in the client map.
        assertFalse(NobelManager.getInstance().clientExpMap.containsKey("a2h0f.other"));
    }

    @Test
    public void serverExperimentsInAnMtopAnswerTagTheirSpm() {
        MtopGateway.register("mtop.youku.nobel.any", call -> {
            MtopResponse answer = MtopGateway.respond(call.getMtopRequest(), "SUCCESS", "ok", 200, "{}");
            // The nobel-track header maps the spm a2h0f.srv to experiment data, and the test
            // expects tag 101 from it.
            answer.setHeaderFields(Collections.singletonMap("MTOP-nobel-track",
                    Collections.singletonList("{\"a2h0f.srv\":{\"0\":{\"101\":\"0\"}}}")));
            return answer;
        });
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.youku.nobel.any");
        request.setVersion("1.0");
        // The call goes through MTopManager's client, so the answer's headers pass through Nobel's
        // handling.
        MTopManager.getMtopInstance().build(request, MTopManager.ttid).syncRequest();
        Map<String, String> args = new HashMap<>();
        args.put("spm", "a2h0f.srv.c");
        // The spm a2h0f.srv.c extends the server experiment's spm, so it gets that experiment's
        // tag.
        assertEquals("{\"yk_abtest\":\"101\"}", NobelManager.getInstance().addUtparam(args).get("utparam"));
    }

    @Test
    public void utparamTakesSpmAbFirstMergesOldTagsAndDropsNobelKeys() {
        push("e5", exp("E5", "", "a2h0f.mine"));
        Map<String, String> args = new HashMap<>();
        args.put("spmAB", "a2h0f.mine");
        args.put("spm", "x.y.z");
        args.put("nobelKey1", "k");
        args.put("utparam", "{\"yk_abtest\":\"1|2\"}");
        // spmAB wins over spm x.y.z. The old yk_abtest "1|2" is re-joined with # and E5:b is
        // appended, and the nobel-only keys are removed.
        Map<String, String> out = NobelManager.getInstance().addUtparam(args);
        assertFalse(out.containsKey("spmAB") || out.containsKey("nobelKey1"));
        assertEquals("{\"yk_abtest\":\"1#2#E5:b\"}", out.get("utparam"));

        Map<String, String> other = new HashMap<>();
        other.put("spm", "a2h0f.elsewhere.c");
        // An spm that matches no experiment gets no utparam, leaving only the spm entry.
        assertEquals(1, NobelManager.getInstance().addUtparam(other).size());
    }

    @Test
    public void bucketsGoByWhitelistThenHashRange() {
        // Buckets a and b take ranges 0-0 and 20-35 and whitelists "" and u1#u2; u2 is whitelisted
        // into b, so no hashing is done.
        ExpInfo info = ExpInfo.parse(Arrays.asList("E9", "0", "", "100", "a,b", "0-0,20-35", "1", "s.p", "0", "t", ",u1#u2"));
        assertEquals("E9:b", info.getCurExpInfo("u2", new HashMap<>()));
        // Ranges are multiplied by 10 into the 0..999 hash space, so 20-35 becomes 200-350.
        assertEquals(200, info.bucketInfoList.get(1).ranges.get(0).lowerBound);
        assertEquals(350, info.bucketInfoList.get(1).ranges.get(0).upperBound);
        int bucket = Utils.hashBucket("someone_E9");
        assertEquals(bucket, Utils.hashBucket("someone_E9"));
        assertTrue(bucket >= 0 && bucket < 1000);
        Map<String, String> hits = new HashMap<>();
        // Bucket b covers hashes 200 to 349, and a's range 0-0 is empty, so the result is either
        // E9:b or no hit.
        String expected = bucket >= 200 && bucket < 350 ? "E9:b" : "";
        assertEquals(expected, info.getCurExpInfo("someone", hits));
        // The hits map gets an entry only when the user falls into a bucket.
        assertEquals(expected.isEmpty() ? null : "b", hits.get("E9"));
    }
}
