/*
 * Exercises OPR components one by one, outside the engine's message path. Remote settings are
 * supplied as config maps, and files come from a local HttpServer whose path-to-bytes map can
 * change while it runs. Anonymous inner classes, such as a frame callback and a download runnable,
 * are built by reflection and driven by hand with chosen timestamps. Components that depend on the
 * native library first wait for its flag through OprEngineTest.waitFor.
 */
package com.youku.android.opr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Choreographer;

import com.sun.net.httpserver.HttpServer;
import com.taobao.orange.OrangeConfigImpl;
import com.youku.android.barrage.OPRFpsWrap;
import com.youku.android.fusionad.OPRAdVideoResource;
import com.youku.android.fusionad.OPRFusionAdListener;
import com.youku.android.fusionad.OPRFusionAdPresenter;
import com.youku.android.mix2.OPRMixImpl;
import com.youku.android.mix2.OPRMixListener;
import com.youku.android.player.OprPlayer;
import com.youku.android.subtitle.OPRSubtitleCallback;
import com.youku.android.subtitle.OPRSubtitleModule;
import com.youku.android.subtitle.OPRSubtitleParams;
import com.youku.android.utils.OPRPixelAIMananger;
import com.youku.android.utils.OPRSoLoader;
import com.youku.android.utils.OPRSubtitleFontUtils;
import com.youku.android.utils.OPRUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The OPR parts the engine drives besides its messages: subtitle fonts, fusion-ad checks, mix events, the barrage
 * fps ticker and the PixelAI model download.
 */
@RunWith(RobolectricTestRunner.class)
public class OprPartsTest {

    /**
     * The Robolectric application: its assets hold the font files, and its cache and files folders
     * receive the downloads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads a whole asset through an 8 KB buffer. The loop ends when read returns 0 or -1, and
     * try-with-resources closes the stream.
     */
    private byte[] asset(String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Serves each path's bytes on a local port; answers 404 for anything else. */
    private static HttpServer serve(Map<String, byte[]> files) throws Exception {
        // Port 0 picks a free port, which callers read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the URI path is used as the key, so a query string does not change which bytes
            // are served. The map is read on every request, so entries added later are served from
            // then on.
            byte[] body = files.get(exchange.getRequestURI().getPath());
            if (body == null) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Builds an instance of a class known only by name, such as an anonymous inner class, through
     * its first declared constructor. For such a class the arguments begin with the enclosing
     * instance, followed by any captured values.
     */
    private static Object splitClass(String name, Object... args) throws Exception {
        Constructor<?> ctor = Class.forName(name).getDeclaredConstructors()[0];
        ctor.setAccessible(true);
        return ctor.newInstance(args);
    }

    @Test
    public void settingASubtitleFetchesItsFontsAndUsesTheStandardOne() throws Exception {
        OPRUtils.setContext(context);
        byte[] rare = asset("yk_spz.ttf");
        byte[] standard = asset("yk_standard.otf");
        // getFileMD5 takes a path, so each font is written to the same temp file in turn and
        // hashed there. The second write replaces the first.
        File probe = File.createTempFile("font", ".bin");
        Files.write(probe.toPath(), rare);
        String rareMd5 = OPRUtils.getFileMD5(probe.getPath());
        Files.write(probe.toPath(), standard);
        String standardMd5 = OPRUtils.getFileMD5(probe.getPath());
        // A concurrent map is used because the server thread reads it while the test adds the
        // fonts later.
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        HttpServer server = serve(files);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Map<String, String> rareConfig = new HashMap<>();
            rareConfig.put("font_url", base + "/rare.ttf");
            rareConfig.put("font_md5", rareMd5);
            // Each font namespace gets its URL on the local server and the MD5 computed above from
            // the matching asset.
            OrangeConfigImpl.k.setConfigs("ns_opr2_subtitle_rare", rareConfig);
            Map<String, String> standardConfig = new HashMap<>();
            standardConfig.put("font_url", base + "/standard.otf");
            standardConfig.put("font_md5", standardMd5);
            OrangeConfigImpl.k.setConfigs("ns_opr2_subtitle_standard", standardConfig);

            // The module is made before the library wait, but SetOPRSubtitle is only called after
            // it.
            OPRSubtitleModule module = new OPRSubtitleModule();
            OprEngineTest.waitFor("libopr loaded", () -> OPRSoLoader.loaded);
            List<Integer> msgs = new ArrayList<>();
            module.SetOPRSubtitleCallback(new OPRSubtitleCallback() {
                @Override
                public void OnSubtitleMsg(int msg, String detail) {
                    msgs.add(msg);
                }

                @Override
                public int GetCurrentPosition() {
                    return 0;
                }
            });
            OPRSubtitleParams params = new OPRSubtitleParams();
            params.mUrl = base + "/a.ass";
            // The render id has three numeric fields; a two-field form is refused further down.
            params.mVideoRenderId = "1_2_3";
            // the fonts aren't there yet (nor served): refused, and their download started
            assertEquals(-1, module.SetOPRSubtitle(params));
            assertEquals(List.of(2452), msgs);

            // The fonts are served only from here on, so the readiness check below can only
            // succeed on a fetch made after this point.
            files.put("/rare.ttf", rare);
            files.put("/standard.otf", standard);
            OPRSubtitleFontUtils fonts = OPRSubtitleFontUtils.getInstance();
            OprEngineTest.waitFor("fonts downloaded and matching", fonts::isSubtitleFontReady);
            OPRSubtitleParams again = new OPRSubtitleParams();
            again.mUrl = base + "/b.ass";
            again.mVideoRenderId = "1_2_3";
            assertEquals(0, module.SetOPRSubtitle(again));
            // The standard font is expected under filesDir/font, with its path written into the
            // params' mFontPath.
            assertEquals(new File(context.getFilesDir(), "font/yk_standard.otf").getPath(), again.mFontPath);
            assertArrayEquals(standard, Files.readAllBytes(new File(again.mFontPath).toPath()));
            // createFromFile succeeding shows that the saved bytes form a loadable font.
            assertTrue(Typeface.createFromFile(again.mFontPath) != null);

            // no url, or a render id that isn't engine_scene_layer: invalid params
            assertEquals(-1, module.SetOPRSubtitle(new OPRSubtitleParams()));
            again.mVideoRenderId = "1_2";
            assertEquals(-1, module.SetOPRSubtitle(again));
            // Each refused call adds one code: 2452 for the missing fonts, then 2451 for each set
            // of invalid params.
            assertEquals(List.of(2452, 2451, 2451), msgs);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void fusionAdWithoutFramesIsStoppedByItsCheckTask() throws Exception {
        // No engine is started in this test, so the library load is requested explicitly.
        OprEngineTest.waitFor("libopr loaded", () -> {
            OPRSoLoader.loadOprLibrary(false);
            return OPRSoLoader.loaded;
        });
        OPRFusionAdPresenter presenter = new OPRFusionAdPresenter();
        // A player is set so that the release below can be seen putting the field back to null.
        presenter.player = new OprPlayer();
        presenter.SetFusionAdListener(new OPRFusionAdListener() {
        });
        // The render id "3_1_7" yields layer id 7 from its third field, as asserted after the
        // release.
        presenter.AddFusionAdResource("3_1_7", new OPRAdVideoResource());
        // A resource with no fields set still leaves the presenter with frame rate 25.
        assertEquals(25, presenter.adResource.frameRate);
        // the check runs once 8 ms have passed on the (paused) clock
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        // no frame came: the check marks the pts lost and releases the ad (stopping its layer)
        OprEngineTest.waitFor("released", () -> presenter.state == 6);
        assertNull(presenter.player);
        assertEquals(-1, presenter.currentPtsMs);
        assertEquals(7, presenter.layerId);

        // a malformed render id starts no check task
        OPRFusionAdPresenter bad = new OPRFusionAdPresenter();
        bad.AddFusionAdResource("3_x", new OPRAdVideoResource());
        // The presenter stays in state 1, since no check task runs after the add.
        assertEquals(1, bad.state);
    }

    @Test
    public void mixEventsReachTheListenerWhileRegistered() {
        List<String> heard = new ArrayList<>();
        OPRMixImpl mix = new OPRMixImpl();
        mix.SetMixListener(new OPRMixListener() {
            @Override
            public void onMixViewSelect(int viewId, int value) {
                heard.add("select " + viewId + " " + value);
            }

            @Override
            public void onMixErrorReport(int errorCode) {
                heard.add("error " + errorCode);
            }

            @Override
            public void onMixViewSelectElement(int viewId, int elementId) {
                heard.add("element " + viewId + " " + elementId);
            }
        });
        // The listener is set before initMix. Subscription only happens for an all-numeric render
        // id, as the "a_b" case below shows.
        mix.initMix("1_2_3");
        // onNotify is static, and each call is one player notification made of a code and four
        // ints. 2004 gives select with the first two ints (4, 5), 2005 gives error 9, 2013 gives
        // element (1, 2), and 2001 reaches none of the three listener methods.
        OprPlayer.onNotify(2004, 4, 5, 6, 7);
        OprPlayer.onNotify(2005, 9, 0, 0, 0);
        OprPlayer.onNotify(2013, 1, 2, 0, 0);
        OprPlayer.onNotify(2001, 1, 2, 0, 0);
        assertEquals(List.of("select 4 5", "error 9", "element 1 2"), heard);

        mix.finiMix();
        OprPlayer.onNotify(2004, 4, 5, 6, 7);
        // a render id that isn't numbers doesn't subscribe either
        mix.initMix("a_b");
        OprPlayer.onNotify(2005, 9, 0, 0, 0);
        // The count is still 3: neither the notification after finiMix nor the one after the
        // refused initMix was heard.
        assertEquals(3, heard.size());
    }

    @Test
    public void barrageFpsTickerTicksEvery200ms() throws Exception {
        int[] ticks = {0};
        // Ticks are counted in a one-element array because the lambda cannot assign a local int.
        OPRFpsWrap wrap = new OPRFpsWrap(() -> ticks[0]++);
        wrap.stopped = true;
        // The anonymous FrameCallback inside OPRFpsWrap is built with the wrap as its enclosing
        // instance, then fed hand-picked nanosecond timestamps instead of Choreographer frames.
        Choreographer.FrameCallback frame = (Choreographer.FrameCallback) splitClass(
                "com.youku.android.barrage.OPRFpsWrap$1", wrap);
        // The window starts at 5 s. At +150 ms, under 200 ms, there is no tick. At +216 ms, over
        // 200 ms, it ticks once and startTime resets to 0.
        long t = 5_000_000_000L;
        frame.doFrame(t);
        frame.doFrame(t + 150_000_000L);
        assertEquals(0, ticks[0]);
        frame.doFrame(t + 216_000_000L);
        assertEquals(1, ticks[0]);
        // the window starts again at the next frame
        assertEquals(0, wrap.startTime);
        frame.doFrame(t + 300_000_000L);
        assertEquals(t + 300_000_000L, wrap.startTime);
    }

    @Test
    public void pixelAiModelIsDownloadedAndUnzippedSafely() throws Exception {
        // Builds a one-entry zip in memory. Closing the ZipOutputStream writes the central
        // directory before toByteArray is read.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("seg/model.bin"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
        Map<String, byte[]> files = new HashMap<>();
        files.put("/PixelAISegment.zip", zip.toByteArray());
        HttpServer server = serve(files);
        try {
            Map<String, String> config = new HashMap<>();
            // The download URL is taken from this config key and points at the local server.
            config.put("player_pixelai_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/PixelAISegment.zip");
            OrangeConfigImpl.k.setConfigs("ns_dna2_opr2", config);
            OPRPixelAIMananger manager = OPRPixelAIMananger.getInstance();
            ((Runnable) splitClass("com.youku.android.utils.OPRPixelAIMananger$1", manager, context)).run();
            // Extraction lands under filesDir/PixelAISegment and keeps the entry's seg folder.
            File model = new File(context.getFilesDir(), "PixelAISegment/seg/model.bin");
            assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(model.toPath()));
            // the zip isn't the released model (its MD5 differs), so the models are not handed out
            assertFalse(manager.fillPixelModels(context, new com.youku.android.utils.OPRPixelModels()));
        } finally {
            server.stop(0);
        }

        // an entry reaching out of the folder is refused
        File evil = new File(context.getCacheDir(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new java.io.FileOutputStream(evil))) {
            // If extracted by its name, this entry would land in the cache folder beside unz.
            out.putNextEntry(new ZipEntry("../outside.bin"));
            out.write(1);
            out.closeEntry();
        }
        File folder = new File(context.getCacheDir(), "unz");
        try {
            OPRPixelAIMananger.getInstance().unzip(evil, folder.getPath());
            // AssertionError is an Error, not an Exception, so the catch below does not swallow
            // it. The test therefore fails if unzip returns normally.
            throw new AssertionError("unzipped");
        } catch (Exception e) {
            assertEquals("unsecurity zipfile!", e.getMessage());
        }
        // The refusal also means the outside file was never written.
        assertFalse(new File(context.getCacheDir(), "outside.bin").exists());
    }
}
