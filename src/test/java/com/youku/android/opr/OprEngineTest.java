/*
 * Drives OprEngine through the private static entries the native side calls, reached by
 * reflection. post hands a message to the engine to run on another thread, and send asks a
 * question and returns the answer at once. Each engine test builds the engine through its private
 * constructor, waits for the library flag and calls InitOPREngine, then polls for asynchronous
 * effects with waitFor, which OprPartsTest also uses. The remaining tests call the downloaders
 * directly, against a local HttpServer or a port with no listener. The image editor is driven
 * through OprBGImageProcessor once the library is loaded.
 */
package com.youku.android.opr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Size;

import org.robolectric.RuntimeEnvironment;

import com.melvaro.aiflow.imageprocess.MImageSnapshotData;
import com.melvaro.aiflow.imageprocess.processor.OprBGImageProcessor;
import com.melvaro.aiflow.imageprocess.processor.SnapshotType;
import com.sun.net.httpserver.HttpServer;
import com.youku.android.audio.spatial.OPRSpatialAudioManager;
import com.youku.android.audio.spatial.OPRSpatialAudioVivo;
import com.youku.android.barrage.utils.OPRImageUtils;
import com.youku.android.barrage.utils.OPRTextUtils;
import com.youku.android.downloader.OPRDownloaderData;
import com.youku.android.downloader.OPRDownloaderDataCallback;
import com.youku.android.downloader.OPRDownloaderFileCallback;
import com.youku.android.downloader.OPRDownloaderNetworkSDK;
import com.youku.android.downloader.OPRDownloaderOKHttp;
import com.youku.android.downloader.OPRDownloaderType;
import com.youku.android.image_editor.OPRIEImage;
import com.youku.android.image_editor.OPRIEImageBackgroundView;
import com.youku.android.image_editor.OPRIEImageBitmap;
import com.youku.android.image_editor.OPRIEPosition;
import com.youku.android.partner.OPRHDRHonor;
import com.youku.android.partner.OPRHDRManager;
import com.youku.android.utils.ApsConfigParams;
import com.youku.android.utils.OPRSoLoader;
import com.youku.android.utils.OPRUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The OPR engine's Java side with the native stand-in: the messages the engine posts and sends (bitmaps, config,
 * HDR, spatial audio, downloads) and the offscreen image editor as the vision part drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class OprEngineTest {

    /**
     * The Robolectric application, used by every test here as the engine context and as the root
     * of the cache folders that downloads write into.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls the condition every 20 ms until it holds or 10 s have passed, which is at most about
     * 500 polls. It then asserts the condition once more, so a condition that turns true right at
     * the deadline still passes, and what becomes the failure message. It is static and
     * package-visible so OprPartsTest can reuse it.
     */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The engine as the native side creates and starts it (its constructor is private). */
    private OprEngine startedEngine() throws Exception {
        // setAccessible has to come before newInstance, or the private constructor throws
        // IllegalAccessException.
        Constructor<OprEngine> ctor = OprEngine.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        OprEngine engine = ctor.newInstance();
        // the library is loaded on the global handler thread when the class initialises
        waitFor("libopr loaded", () -> OPRSoLoader.loaded);
        // InitOPREngine runs only after the library flag is set, so the engine starts against a
        // loaded library.
        engine.InitOPREngine(context);
        return engine;
    }

    /** What the engine hands to its postMessageToOprEngine entry. */
    private static void post(OprEngine engine, int what, Object obj) throws Exception {
        // The entry is static, so invoke gets null as its receiver. The engine instance travels as
        // the first Object parameter, followed by what, two zero int arguments and the payload.
        Method m = OprEngine.class.getDeclaredMethod("postMessageToOprEngine", Object.class, int.class, int.class, int.class, Object.class);
        m.setAccessible(true);
        m.invoke(null, engine, what, 0, 0, obj);
    }

    /** What the engine asks through its sendMessageToOprEngine entry. */
    private static Object send(int what, Object obj) throws Exception {
        // Unlike post, this entry takes no engine and returns its answer directly, so callers cast
        // the result to what they expect, such as Bitmap for message 3.
        Method m = OprEngine.class.getDeclaredMethod("sendMessageToOprEngine", int.class, int.class, int.class, Object.class);
        m.setAccessible(true);
        return m.invoke(null, what, 0, 0, obj);
    }

    @Test
    public void engineAsksForBitmapsAndSettings() throws Exception {
        startedEngine();
        OPRTextUtils text = new OPRTextUtils();
        text.mText = "barrage";
        text.mTextSize = 20;
        text.mTextColor = 0xffffffff;
        // Message 3 renders the text object into a bitmap. The same object is sent twice with only
        // mIsVertical flipped, so any size difference comes from orientation alone.
        Bitmap line = (Bitmap) send(3, text);
        text.mIsVertical = true;
        Bitmap column = (Bitmap) send(3, text);
        // one character a line
        assertTrue(line.getWidth() > column.getWidth());
        assertTrue(column.getHeight() >= line.getHeight());
        // a size in sp is turned into pixels (and written back) first
        text.mIsVertical = false;
        text.mUseSp = true;
        text.mUseHugeBlur = true;
        // Example: with a density of 1.5 the expected size is (int)(20 * 1.5 + 0.5) = 30. The
        // added 0.5 rounds to the nearest pixel before the int cast truncates.
        float density = context.getResources().getDisplayMetrics().density;
        assertNotNull(send(3, text));
        assertEquals((int) (20 * density + 0.5f), text.mTextSize);

        OPRImageUtils frame = new OPRImageUtils();
        frame.mRadius = 8;
        frame.mStrokeWidth = 2;
        frame.mStretchableWidth = 4;
        // Message 10 draws the frame described by radius 8, stroke 2 and stretchable width 4, and
        // the test expects a 20 by 16 bitmap for these values.
        Bitmap rect = (Bitmap) send(10, frame);
        assertEquals(20, rect.getWidth());
        assertEquals(16, rect.getHeight());

        ApsConfigParams config = new ApsConfigParams();
        config.mNs = "ns_opr2_engine";
        config.mKey = "key_absent";
        config.mDefaultVal = "fallback";
        // Message 8 looks the key up in the named config namespace. Because key_absent is not set
        // there, the default value comes back unchanged.
        assertEquals("fallback", send(8, config));
        // Message 9 takes no payload, and only the type of its answer, an Integer, is checked.
        assertTrue(send(9, null) instanceof Integer);

        // a missing or wrong argument, or an unknown message, answers null
        assertNull(send(3, null));
        assertNull(send(10, "not a frame"));
        assertNull(send(6, 42));
        assertNull(send(99, "x"));
    }

    @Test
    public void hdrAndSpatialAudioFollowTheEngine() throws Exception {
        OprEngine engine = startedEngine();
        // Build.BRAND is a static final field, so ReflectionHelpers overwrites it. The HDR manager
        // then picks the delegate for this brand, which is what makes the cast below hold.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HONOR");
        // The HDR payload is an underscore-separated string, and this four-field form is expected
        // to bring the state to 1. The post is handled on another thread, hence waitFor rather
        // than a direct assert.
        post(engine, 70, "1_0_1_2");
        OPRHDRManager manager = OPRHDRManager.getInstance();
        waitFor("hdr on", () -> manager.delegate.hdrState == 1);
        OPRHDRHonor honor = (OPRHDRHonor) manager.delegate;
        assertNotNull("the Honor client was started", honor.videoClient);
        // The delegate must hold the very context object that OPRUtils returns, not an equal one,
        // hence assertSame.
        assertSame(OPRUtils.getContext(), honor.context);
        // Switching on also registers a brightness listener. Switching off must therefore both
        // clear the flag and null the listener, as the next wait checks.
        waitFor("lightness listened to", () -> honor.lightnessEnabled && honor.lcmNitListener != null);
        post(engine, 70, "_0");
        waitFor("hdr off", () -> honor.hdrState == 0 && !honor.lightnessEnabled && honor.lcmNitListener == null);
        // a malformed message changes nothing
        post(engine, 70, "1_2");
        post(engine, 70, "a_b_c_d");
        // These posts produce no effect to wait for, so a fixed 200 ms pause gives them time to
        // run before the unchanged state is checked.
        Thread.sleep(200);
        assertEquals(0, honor.hdrState);

        // With the other brand set, the spatial audio manager's implementation becomes the class
        // cast to below.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "vivo");
        post(engine, 71, "1");
        OPRSpatialAudioVivo vivo = (OPRSpatialAudioVivo) OPRSpatialAudioManager.getInstance().audioImpl;
        waitFor("pose listener set", () -> vivo.listener != null);
        // A pose is fed to the listener by hand. Its three floats come back from message 72 as
        // their Float strings joined by underscores, so 1.5, -2 and 30 read as "1.5_-2.0_30.0".
        vivo.listener.onHeadPoseUpdated(1.5f, -2f, 30f);
        assertEquals("1.5_-2.0_30.0", send(72, null));
        post(engine, 71, "0");
        // Turning spatial audio off with "0" empties the stored pose string.
        waitFor("pose cleared", () -> "".equals(OPRUtils.getRollPitchYaw()));
    }

    @Test
    public void engineDownloadsThroughItsDownloaders() throws Exception {
        OprEngine engine = startedEngine();
        // A small subtitle-like body, whose length the waits below compare against.
        byte[] body = "[Script Info]".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built. A backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same 200 response with this body. close ends the exchange, so the
        // client sees a complete response.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            File folder = new File(context.getCacheDir(), "dl");
            folder.mkdirs();
            OPRDownloaderData http = new OPRDownloaderData();
            http.mDataPointer = 7;
            http.mUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/subs/a.ass";
            http.mFolder = folder.getPath();
            // The type is passed as the enum ordinal, so the engine's choice depends on the
            // declaration order of OPRDownloaderType.
            http.mDownloadType = OPRDownloaderType.OPR_DOWNLOADER_TYPE_HTTP.ordinal();
            post(engine, 80, http);
            File saved = new File(folder, "a.ass");
            // The file is named after the last URL segment, a.ass, inside mFolder. Waiting on the
            // full length rather than on existence makes sure every byte is in before the contents
            // are compared.
            waitFor("http file saved", () -> saved.length() == body.length);
            assertArrayEquals(body, Files.readAllBytes(saved.toPath()));

            // a stop drops the downloader; the next start builds the one its type names
            post(engine, 81, http.mUrl);
            // The XCDN case reads a file: URI from the cache instead of the server, so it does not
            // depend on the HTTP handler.
            File source = new File(context.getCacheDir(), "b.ass");
            Files.write(source.toPath(), body);
            OPRDownloaderData xcdn = new OPRDownloaderData();
            xcdn.mDataPointer = 8;
            xcdn.mUrl = source.toURI().toString();
            xcdn.mDownloadType = OPRDownloaderType.OPR_DOWNLOADER_TYPE_XCDN.ordinal();
            post(engine, 80, xcdn);
            // The fetched bytes are expected under cacheDir/subtitle with the URL's file name,
            // even though no mFolder was set on this request.
            File inMemory = new File(context.getCacheDir(), "subtitle/b.ass");
            waitFor("xcdn data fetched", () -> inMemory.length() == body.length);
            // An AtomicReference lets the polling lambda hand the field value out, since a lambda
            // can only capture effectively final locals.
            AtomicReference<Object> downloader = new AtomicReference<>();
            waitFor("xcdn downloader", () -> {
                downloader.set(ReflectionHelpers.getField(engine, "mDownloader"));
                return downloader.get() != null;
            });
            // The class is checked by its simple name, so the test needs no reference to the XCDN
            // downloader class itself.
            assertEquals("OPRDownloaderXcdn", downloader.get().getClass().getSimpleName());
        } finally {
            // A delay of 0 stops the server at once, and the finally block runs this even after a
            // failed assertion.
            server.stop(0);
        }
    }

    /** A local port that nothing listens on. */
    private static int closedPort() throws Exception {
        // Binding port 0 takes a free port. try-with-resources closes the socket before the number
        // is returned, so a later connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void okHttpDownloaderReportsARefusedRequest() throws Exception {
        AtomicReference<Integer> error = new AtomicReference<>();
        // The data callback is left empty because only the error path is exercised.
        new OPRDownloaderOKHttp().startDownloadData("http://127.0.0.1:" + closedPort() + "/a.ass", new OPRDownloaderDataCallback() {
            @Override
            public void OnOPRDownloaderDataReady(byte[] result) {
            }
            @Override
            public void OnOPRDownloaderDataError(int errCode, String errDesc) {
                error.set(errCode);
            }
        });
        // This is checked right after the call with no waiting, so the refusal has to be reported,
        // with code -1, before startDownloadData returns.
        assertEquals(Integer.valueOf(-1), error.get());
    }

    @Test
    public void networkSdkFileDownloadReportsItsFinalFailure() throws Exception {
        AtomicReference<Integer> error = new AtomicReference<>();
        // Unlike the OkHttp case, this failure is reported asynchronously, so the test polls until
        // any error code arrives and does not check its value.
        new OPRDownloaderNetworkSDK().startDownloadFile("http://127.0.0.1:" + closedPort() + "/a.ass", context.getCacheDir().getPath(), new OPRDownloaderFileCallback() {
            @Override
            public void OnOPRDownloaderFileReady(String filePath, int fileSize) {
            }
            @Override
            public void OnOPRDownloaderFileError(int errCode, String errDesc) {
                error.set(errCode);
            }
        });
        waitFor("file error reported", () -> error.get() != null);
    }

    @Test
    public void imageEditorAsTheVisionPartDrivesIt() throws Exception {
        // This test builds no engine, so the library load is requested explicitly on each poll.
        waitFor("libopr loaded", () -> {
            OPRSoLoader.loadOprLibrary(false);
            return OPRSoLoader.loaded;
        });
        AtomicReference<Integer> error = new AtomicReference<>();
        // The error callback is a Kotlin function type called from Java, so it returns
        // Unit.INSTANCE after recording the code.
        OprBGImageProcessor editor = new OprBGImageProcessor(new OPRIEImageBackgroundView(context), (code, msg) -> {
            error.set(code);
            return kotlin.Unit.INSTANCE;
        });
        // The canvas is 4 by 2 pixels, and the positions below are fractions of it.
        assertTrue(editor.setCanvasSize(new Size(4, 2)));
        // 2 by 2 pixels at 4 bytes each make 16 bytes. They are filled 0 to 15, so any reordering
        // would show in the comparison.
        byte[] pixels = new byte[2 * 2 * 4];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (byte) i;
        }
        OPRIEImage image = new OPRIEImage();
        image.imageId = 11;
        // The bitmap's position arguments put its right edge at 0.5, which the snapshot later
        // reports back.
        image.bitmaps = new OPRIEImageBitmap[]{new OPRIEImageBitmap(2, 2, pixels, 0, 0, 0.5f, 1, 0)};
        image.nbBitmap = 1;
        assertTrue(editor.insertImage(image));
        assertTrue(editor.blurImage(image, 3));
        // The crop uses the full unit rectangle. After the blur and this crop, the snapshot is
        // still expected to equal the inserted bytes.
        assertTrue(editor.cropImage(image, new OPRIEPosition(0, 0, 1, 1)));
        MImageSnapshotData shot = editor.snapshotImageBytes(11, SnapshotType.JAVA);
        assertArrayEquals(pixels, shot.getData());
        assertEquals(new Size(2, 2), shot.getImageSize());
        assertEquals(0.5f, shot.getPosition().right, 0f);
        // The left half of the 4 by 2 canvas, from 0 to 0.5 across and at full height, comes to 2
        // by 2 pixels.
        MImageSnapshotData region = editor.snapshotRectBytes(new OPRIEPosition(0, 0, 0.5f, 1), SnapshotType.JAVA);
        assertEquals(new Size(2, 2), region.getImageSize());
        assertNull(error.get());

        // an operation on an image the editor doesn't hold fails, reports and clears the editor
        OPRIEImage unknown = new OPRIEImage();
        unknown.imageId = 99;
        assertFalse(editor.blurImage(unknown, 3));
        assertNull(editor.snapshotImageBytes(99, SnapshotType.JAVA));
        // Both failing calls go through the error callback, and only the last code recorded, 1712,
        // is checked.
        assertEquals(Integer.valueOf(1712), error.get());
        assertNull("the failure cleared the editor", editor.snapshotImageBytes(11, SnapshotType.JAVA));
        editor.release();
    }
}
