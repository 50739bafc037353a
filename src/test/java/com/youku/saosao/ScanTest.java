/*
 * Robolectric tests of the scan page and of what scanned codes lead to. Pages are opened through
 * Nav the way the app opens them, and the started CaptureActivity intent is then launched by hand.
 * Codes arrive in one of two ways: as NV21 frames built from ZXing QR matrices and given to
 * MPaasScanServiceImpl.current, or as MaScanResult objects fed straight to the QR fragment.
 * Outcomes are read from state that setUp prepares: navs, the broadcasts list, and MtopGateway
 * handlers that both answer the server lookups and capture them. Native graphics plus the
 * GrayYuvImage shadow let camera frames be encoded as JPEG.
 */
package com.youku.saosao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.android.nav.Nav;
import com.ut.mini.UTAnalytics;
import com.youku.eldedex.LaterStartTest;
import com.youku.saosao.activity.CaptureActivity;
import com.youku.saosao.activity.CaptureDebugResultActivity;
import com.youku.saosao.activity.CaptureResultAcitvity;
import com.youku.saosao.ar.ArImageRecognizer;
import com.youku.saosao.ar.fragment.ARScanFragment;
import com.youku.saosao.ar.network.MtopArScanData;
import com.youku.saosao.qr.fragment.QRScanFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopGateway;

/**
 * The scan page (youku://capture): its tabs, camera permission, torch and album; what a decoded QR code
 * leads to (broadcasts, Nav, the interceptors, the scancode lookup and its result pages); the AR scan.
 * The camera is the mPaaS stand-in's device: frames are QR images made here with ZXing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class, shadows = ScanTest.GrayYuvImage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    /**
     * The preview size for every frame. At 480 by 360 the Y plane is 172800 bytes and the whole
     * NV21 buffer is 259200 bytes.
     */
    private static final int W = 480, H = 360;

    /** The camera's NV21-to-JPEG encoder, which Robolectric's native graphics lack: the Y plane as a grey picture. */
    @org.robolectric.annotation.Implements(android.graphics.YuvImage.class)
    public static class GrayYuvImage {
        @org.robolectric.annotation.RealObject
        private android.graphics.YuvImage real;

        @org.robolectric.annotation.Implementation
        protected boolean compressToJpeg(android.graphics.Rect r, int quality, java.io.OutputStream out) {
            // Only the Y plane is read and the chroma bytes after it are ignored, so the picture
            // comes out grey.
            int[] px = new int[r.width() * r.height()];
            for (int y = 0; y < r.height(); y++) {
                for (int x = 0; x < r.width(); x++) {
                    // The mask with 0xFF is needed because Java bytes are signed: a stored 255
                    // reads as -1 without it. For a rect with left 10 and top 20 on a 480-wide
                    // image, the pixel at (0,0) reads index 20*480+10 = 9610.
                    int v = real.getYuvData()[(r.top + y) * real.getWidth() + r.left + x] & 0xFF;
                    px[y * r.width() + x] = Color.rgb(v, v, v);
                }
            }
            // The result is what Bitmap.compress returns, that is, whether the JPEG was written to
            // out.
            return Bitmap.createBitmap(px, r.width(), r.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    private Application app;
    /** Every URL Nav is asked to open (the recorder stops the navigation). */
    private final List<String> navs = new CopyOnWriteArrayList<>();
    private final Nav.NavPreprocessor recorder = intent -> {
        // getDataString records the full URL with its query, which the assertions compare
        // character for character.
        navs.add(intent.getDataString());
        return false;
    };
    /**
     * CopyOnWriteArrayList is used because receivers and the Nav preprocessor may add to these
     * lists while the test thread reads them.
     */
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a silent phone: no beep (the page's MediaPlayer has no sound loaded)
        app.getSystemService(android.media.AudioManager.class).setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        // Inserted at index 0 so the recorder comes first in Nav.f; open() takes it out while the
        // page itself is opened.
        Nav.f.add(0, recorder);
        // Handlers left by an earlier test are cleared, so each test sees only the answers it
        // registers.
        MtopGateway.clear();
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        // These three actions are sent as system broadcasts and need an exported registration. The
        // scan-result action is local, so it is registered on LocalBroadcastManager. Both kinds
        // land in the same list, so its indexes count across them.
        IntentFilter f = new IntentFilter("com.youku.saosao.intent.alipay");
        f.addAction("com.youku.saosao.intent.miniapp");
        f.addAction("com.youku.miniapp.saosao.intent.taobao");
        app.registerReceiver(r, f, Context.RECEIVER_EXPORTED);
        LocalBroadcastManager.getInstance(app).registerReceiver(r, new IntentFilter("com.youku.saosao.scanresult"));
    }

    @After
    public void tearDown() {
        Nav.f.remove(recorder);
        MtopGateway.clear();
    }

    // ---- helpers ----

    /** Opens the scan page the way the egg screen does: Nav to url, then the started intent is launched. */
    private CaptureActivity open(String url, boolean cameraGranted) {
        if (cameraGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        }
        // The recorder returns false, and it would stop this navigation to the scan page too. So
        // it is taken out for this one call and put back first right after.
        Nav.f.remove(recorder);
        assertTrue(new Nav(app).d(url));
        Nav.f.add(0, recorder);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        // The page is built from the recorded intent. One idle afterwards runs the work posted
        // during create before the test inspects the page.
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** A preview frame (NV21) showing text as a QR code. */
    private static byte[] qrFrame(String text) throws Exception {
        // ZXing scales the code to fill the 480 by 360 matrix. Dark modules become Y 0 and light
        // ones Y 255.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, W, H);
        // NV21 is a full-size Y plane followed by interleaved chroma at a quarter of the
        // resolution, so the buffer is W*H*3/2 bytes.
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                nv21[y * W + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        // Chroma is set to 128, the neutral value, so the frame decodes as pure grey.
        java.util.Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        return nv21;
    }

    private static boolean deliver(String text) throws Exception {
        // The tests expect true for a QR frame while the QR tab scans, and false for any frame on
        // the AR tab.
        boolean taken = MPaasScanServiceImpl.current.deliverFrame(qrFrame(text), W, H);
        idle();
        return taken;
    }

    private static QRScanFragment qr(CaptureActivity a) {
        return a.qrFragment;
    }

    /** Waits (running the main looper) until cond holds. */
    private static void await(java.util.function.BooleanSupplier cond) throws InterruptedException {
        // Unlike a plain wait, each 10 ms round also drains the main looper, so callbacks posted
        // by background work get to run; it gives up after 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    private static void answerScanCode(String dataJson, AtomicReference<String> requestData) {
        // The handler records the request's data string for later checks before it answers SUCCESS
        // with dataJson as the body.
        MtopGateway.register("mtop.youku.haidai.scancode.get", call -> {
            requestData.set(call.getMtopRequest().getData());
            return MtopGateway.respond(call.getMtopRequest(), "SUCCESS", "ok", 200, dataJson);
        });
    }

    private static String scanCode(int code, String sc, String psJson) {
        // Builds the lookup answer: e.code, the kind sc, and its parameters ps. The tests pass
        // code 0 with a kind and its parameters, and code 1 with an empty kind for the lookup that
        // finds nothing.
        return "{\"scan_code\":{\"e\":{\"code\":" + code + "},\"username\":\"u\",\"data\":{\"ac\":\"\",\"sc\":\"" + sc
                + "\",\"ps\":" + psJson + "}}}";
    }

    private static String lastUtResponseProperty() {
        // Walks the tracker's hits newest first and returns the response value of the latest hit
        // that has a localInterceptor key, which names the interceptor that took the most recent
        // code. It returns null when no such hit exists.
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().sentHits;
        for (int i = hits.size() - 1; i >= 0; i--) {
            if (hits.get(i).containsKey("localInterceptor")) {
                return hits.get(i).get("response");
            }
        }
        return null;
    }

    // ---- jobs ----

    @Test
    public void navOpensCapturePageWithItsParamsAndTabs() {
        // Each query parameter sets one field on the page. from=tiny sets fromTiny.
        CaptureActivity a = open("youku://capture?resultBroadcast=true&forceClose=true&source=cast_screen&from=tiny", true);
        assertTrue(a.resultBroadcast);
        assertTrue(a.forceClose);
        assertEquals("cast_screen", a.scanSource);
        assertTrue(a.fromTiny);
        assertSame(a.qrFragment, a.topView.mCurrentFragment);
        // The QR tab sets the scan type to MA, and the AR tab later switches it to AR.
        assertEquals("MA", MPaasScanServiceImpl.current.getScanType());
        assertTrue(MPaasScanServiceImpl.current.isScanEnable());

        a.arTab.performClick();
        idle();
        // the QR scan due a second after opening does not start on the hidden tab
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(android.view.View.GONE, a.qrFragment.getView().findViewById(R.id.scaning_line).getVisibility());
        assertTrue(a.arFragment instanceof ARScanFragment);
        assertSame(a.arFragment, a.topView.mCurrentFragment);
        assertEquals("AR", MPaasScanServiceImpl.current.getScanType());

        a.closeButton.performClick();
        assertTrue(a.isFinishing());

        // Opened with page=ar, the page starts on the AR tab, never creates the QR fragment, and
        // leaves its flags at their default of false.
        CaptureActivity ar = open("youku://capture?page=ar", true);
        assertSame(ar.arFragment, ar.topView.mCurrentFragment);
        assertNull(ar.qrFragment);
        assertFalse(ar.resultBroadcast);
    }

    @Test
    public void cameraPermissionIsAskedAndADenialClosesThePage() {
        CaptureActivity a = open("youku://capture", false);
        // 4000 is the request code the page used, and the same value has to come back in
        // onRequestPermissionsResult.
        assertEquals(4000, shadowOf(a).getLastRequestedPermission().requestCode);
        assertFalse(a.scanEnabled);

        // Robolectric does not answer permission requests, so the result is delivered by hand.
        a.onRequestPermissionsResult(4000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(com.youku.saosao.activity.R.string.camera_permission_denied),
                shadowOf(dialog).getMessage().toString());
        // Confirming the denial dialog closes the page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());

        CaptureActivity b = open("youku://capture", false);
        // A grant delivered later turns scanning on for both the page and the service.
        b.onRequestPermissionsResult(4000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(b.scanEnabled);
        assertTrue(MPaasScanServiceImpl.current.isScanEnable());
    }

    @Test
    public void torchButtonTogglesTheCameraTorch() {
        CaptureActivity a = open("youku://capture", true);
        // Each click flips the service's torch state and the button's selected state together.
        a.topView.mTorchButton.performClick();
        assertTrue(MPaasScanServiceImpl.current.isTorchOn());
        assertTrue(a.topView.mTorchButton.isSelected());
        a.topView.mTorchButton.performClick();
        assertFalse(MPaasScanServiceImpl.current.isTorchOn());
        assertFalse(a.topView.mTorchButton.isSelected());
    }

    @Test
    public void albumPictureIsDecodedAndHandled() throws Exception {
        CaptureActivity a = open("youku://capture", true);
        a.findViewById(R.id.icon_photo_album).performClick();
        // peek leaves the recorded start in place, so receiveResult can match the result to it.
        Intent pick = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 300 px PNG of a QR code is written to the cache dir and returned as a file Uri, the
        // way a picker would return it.
        File png = new File(app.getCacheDir(), "qr.png");
        BitMatrix m = new QRCodeWriter().encode("alipays://platformapi/startapp?appId=1", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();

        // A code with this scheme goes out on the first registered system action with the code as
        // its url extra, and the page then closes.
        assertEquals("com.youku.saosao.intent.alipay", broadcasts.get(0).getAction());
        assertEquals("alipays://platformapi/startapp?appId=1", broadcasts.get(0).getStringExtra("url"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void scannedCodeIsLookedUpAndItsNativeSchemeOpened() throws Exception {
        AtomicReference<String> request = new AtomicReference<>();
        // The lookup answer is registered before the page opens, so the first decoded frame
        // already finds it.
        answerScanCode(scanCode(0, "native_scheme", "{\"scheme\":\"youku://play?vid=7\"}"), request);
        CaptureActivity a = open("youku://capture?resultBroadcast=true", true);

        assertTrue(deliver("https://www.example.com/show?id=7"));
        await(() -> navs.contains("youku://play?vid=7"));

        JSONObject sent = JSON.parseObject(request.get());
        assertEquals("scan_code", sent.getString("type"));
        // The request sends the scanned text URL-encoded in code, with type scan_code.
        assertEquals("https://www.example.com/show?id=7", URLDecoder.decode(sent.getString("code"), "UTF-8"));
        // the local scan-result broadcasts: first the code itself, then the server's answer
        assertEquals("local", broadcasts.get(0).getStringExtra("resultType"));
        assertEquals("https://www.example.com/show?id=7", broadcasts.get(0).getStringExtra("result"));
        assertEquals("remote", broadcasts.get(1).getStringExtra("resultType"));
        // After a successful scan, scanning on the service is turned off.
        assertFalse(MPaasScanServiceImpl.current.isScanEnable());
        assertTrue(a.scanSucceeded);
    }

    @Test
    public void arFramesAreSentAsJpegAndTheRedirectOpened() throws Exception {
        AtomicReference<String> request = new AtomicReference<>();
        MtopGateway.register("mtop.com.youku.aplatform.weakGet", call -> {
            request.set(call.getMtopRequest().getData());
            return MtopGateway.respond(call.getMtopRequest(), "SUCCESS", "ok", 200,
                    "{\"data\":{\"redirectUrl\":\"youku://ar/card?id=3\"}}");
        });
        // Advancing one second lets the scan that is due a second after opening start on the AR
        // tab.
        open("youku://capture?page=ar", true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // On the AR tab a frame is not taken as a decoded code, so deliverFrame returns false, but
        // the frame is still sent for recognition.
        assertFalse(MPaasScanServiceImpl.current.deliverFrame(qrFrame("any picture"), W, H));
        await(() -> navs.contains("youku://ar/card?id=3"));

        JSONObject sent = JSON.parseObject(request.get());
        assertEquals("YoukuCardSet.getARScan", sent.getString("bizType"));
        JSONObject biz = JSON.parseObject(sent.getString("bizParam"));
        assertEquals("YoukuCardSet", biz.getString("activityName"));
        byte[] jpeg = Base64.decode(biz.getString("base64Str"), Base64.DEFAULT);
        // FF D8 is the JPEG start-of-image marker, so the frame went through compressToJpeg before
        // it was Base64-encoded.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    // ---- rules ----

    @Test
    public void codesOfKnownKindsAreRoutedBeforeAnyLookup() throws Exception {
        CaptureActivity a = open("youku://capture", true);
        QRScanFragment f = qr(a);
        // The code's scheme is replaced before it is broadcast, and its path and query are kept.
        f.onResultMa(new MaScanResult("youku://platformapi/startapp?appId=2", "QR"));
        idle();
        assertEquals("alipays://platformapi/startapp?appId=2", broadcasts.get(0).getStringExtra("url"));

        f.onResultMa(new MaScanResult("youku://game/open?id=1", "QR"));
        f.onResultMa(new MaScanResult("youku://miniapp/openMiniApp?id=2", "QR"));
        f.onResultMa(new MaScanResult("http://mt2.preview.example/core/preview/act/9", "QR"));
        // A page URL with source=microplayer becomes a short-video play link. The text after id_
        // and before .html becomes vid, spm is carried over, and source_from and instationType are
        // appended.
        f.onResultMa(new MaScanResult("https://v.example.com/v/id_XMTA==.html?source=microplayer&spm=a", "QR"));
        assertEquals("youku://game/open?id=1", navs.get(0));
        assertEquals("youku://miniapp/openMiniApp?id=2", navs.get(1));
        assertEquals("http://mt2.preview.example/core/preview/act/9", navs.get(2));
        assertEquals("ykshortvideo://video_play?vid=XMTA==&spm=a&source_from=microh5&instationType=H5_WAKE", navs.get(3));
        // Without .html and without spm the vid is still found, and the result carries no spm.
        f.onResultMa(new MaScanResult("https://v.example.com/v/id_XMTA==?source=microplayer", "QR"));
        assertEquals("ykshortvideo://video_play?vid=XMTA==&source_from=microh5&instationType=H5_WAKE", navs.get(4));

        // from=tiny: the code goes back to the caller by broadcast, whatever it is
        CaptureActivity tiny = open("youku://capture?from=tiny", true);
        qr(tiny).onResultMa(new MaScanResult("youku://game/x", "QR"));
        idle();
        // The newest entry is read, since broadcasts keeps what earlier parts of this test added.
        assertEquals("com.youku.saosao.intent.miniapp", broadcasts.get(broadcasts.size() - 1).getAction());
        assertTrue(tiny.isFinishing());
    }

    @Test
    public void interceptorsRunInOrderAndTheFirstTakerWins() throws Exception {
        CaptureActivity a = open("youku://capture", true);
        QRScanFragment f = qr(a);
        // matches MiniApp (3rd) and SafeHost (4th, *.alipay.com): MiniApp takes it
        f.onResultMa(new MaScanResult("https://qr.alipay.com/abc", "QR"));
        idle();
        // The tracker's newest interceptor hit names the class that took the code.
        assertEquals("com.youku.saosao.plugin.MiniAppInterceptor", lastUtResponseProperty());
        assertEquals("com.youku.saosao.intent.alipay", broadcasts.get(0).getAction());
        // matches WeexDevtool (1st) and SafeHost: Weex opens it
        f.onResultMa(new MaScanResult("https://m.taobao.com/p?wh_weex=true", "QR"));
        assertEquals("com.youku.saosao.plugin.WeexDevtoolInterceptor", lastUtResponseProperty());
        f.onResultMa(new MaScanResult("https://shop.tmall.com/x", "QR"));
        assertEquals("com.youku.saosao.plugin.SafeHostInterceptor", lastUtResponseProperty());
        f.onResultMa(new MaScanResult("ykdebug://settings?env=2", "QR"));
        assertEquals("com.youku.saosao.plugin.DebugSettingsInterceptor", lastUtResponseProperty());
        // A debug-settings code writes its query values, here env=2, into DebugSettings.settings.
        assertEquals("2", com.youku.arch.helpers.DebugSettings.settings.get("env"));
        f.onResultMa(new MaScanResult("{\"dynamicdeploy\":{\"url\":\"https://cdn.example/p.zip\"}}", "QR"));
        // A JSON code with a dynamicdeploy object hands its url to the update data source.
        assertEquals("com.youku.saosao.plugin.DynUpdateInterceptor", lastUtResponseProperty());
        assertTrue(com.taobao.update.datasource.UpdateDataSource.getInstance().updateInfos.contains("https://cdn.example/p.zip"));
        // Only the Weex and SafeHost codes reached Nav. The mini-app, debug-settings and
        // dynamic-update codes were handled without navigating.
        assertEquals(java.util.Arrays.asList("https://m.taobao.com/p?wh_weex=true", "https://shop.tmall.com/x"), navs);
    }

    @Test
    public void lookupAnswersLeadToTheirResultPages() throws Exception {
        AtomicReference<String> request = new AtomicReference<>();
        CaptureActivity a = open("youku://capture", true);

        // Registering after the page opens is enough, because the handler is looked up only when
        // the lookup call runs.
        answerScanCode(scanCode(0, "video_play", "{\"code\":\"XM123\"}"), request);
        qr(a).onResultMa(new MaScanResult("https://www.example.com/a", "QR"));
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(CaptureResultAcitvity.class.getName(), result.getComponent().getClassName());
        // A video_play answer opens the result page with PlayVideoUrl followed by the ps code.
        assertEquals(QRScanFragment.PlayVideoUrl + "XM123", result.getStringExtra("url"));
        CaptureResultAcitvity page = Robolectric.buildActivity(CaptureResultAcitvity.class, result).setup().get();
        // The result page formats its text from a string resource using that url.
        assertEquals(page.getString(com.youku.saosao.activity.R.string.capture_result_video, QRScanFragment.PlayVideoUrl + "XM123"),
                ((TextView) page.findViewById(com.youku.saosao.activity.R.id.capture_result_text)).getText().toString());

        CaptureActivity b = open("youku://capture", true);
        answerScanCode(scanCode(0, "self_channel", "{\"cid\":\"U42\"}"), request);
        qr(b).onResultMa(new MaScanResult("https://www.example.com/b", "QR"));
        // A self_channel answer navigates to the user-channel page.
        await(() -> navs.contains("youku://userChannel"));

        CaptureActivity c = open("youku://capture", true);
        answerScanCode(scanCode(0, "short_url", "{\"url\":\"https://h5.example.com/s\"}"), request);
        qr(c).onResultMa(new MaScanResult("https://www.example.com/c", "QR"));
        // A short_url answer navigates to the url given in ps.
        await(() -> navs.contains("https://h5.example.com/s"));

        // a failed lookup, or a code the server does not know, shows the no-result page
        CaptureActivity d = open("youku://capture", true);
        // A lookup answered with code 1 opens the result page with is_show_no_result set.
        answerScanCode(scanCode(1, "", "{}"), request);
        qr(d).onResultMa(new MaScanResult("https://www.example.com/d", "QR"));
        await(() -> shadowOf(d).peekNextStartedActivity() != null);
        assertTrue(shadowOf(d).getNextStartedActivity().getBooleanExtra("is_show_no_result", false));

        // a scheme for another page version is refused unless the page was opened for casting
        CaptureActivity e = open("youku://capture", true);
        // The version=2.0 scheme is refused here because this page was not opened with
        // source=cast_screen.
        answerScanCode(scanCode(0, "native_scheme", "{\"scheme\":\"youku://cast?version=2.0\"}"), request);
        qr(e).onResultMa(new MaScanResult("https://www.example.com/e", "QR"));
        await(() -> shadowOf(e).peekNextStartedActivity() != null);
        assertTrue(shadowOf(e).getNextStartedActivity().getBooleanExtra("is_show_no_result", false));
        assertFalse(navs.contains("youku://cast?version=2.0"));
    }

    @Test
    public void lookupFailuresForceCloseAndDebugMode() throws Exception {
        CaptureActivity a = open("youku://capture", true);
        MtopGateway.register("mtop.youku.haidai.scancode.get", call ->
                MtopGateway.respond(call.getMtopRequest(), "NOT_SUPPORT", "no", 200, null));
        qr(a).onResultMa(new MaScanResult("https://www.example.com/x", "QR"));
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("is_show_no_result", false));

        // any other failure lets Nav try the code itself
        CaptureActivity b = open("youku://capture", true);
        MtopGateway.register("mtop.youku.haidai.scancode.get", call ->
                MtopGateway.respond(call.getMtopRequest(), "FAIL_SYS", "down", 500, null));
        qr(b).onResultMa(new MaScanResult("https://www.example.com/y", "QR"));
        await(() -> navs.contains("https://www.example.com/y"));

        // forceClose: the page only closes
        CaptureActivity c = open("youku://capture?forceClose=true", true);
        // With forceClose the page finishes and does not open the url from the answer.
        answerScanCode(scanCode(0, "short_url", "{\"url\":\"https://h5.example.com/s\"}"), new AtomicReference<>());
        qr(c).onResultMa(new MaScanResult("https://www.example.com/z", "QR"));
        await(c::isFinishing);
        assertFalse(navs.contains("https://h5.example.com/s"));

        // debug mode shows the raw answer
        CaptureActivity d = open("youku://capture", true);
        answerScanCode(scanCode(0, "short_url", "{\"url\":\"https://h5.example.com/s\"}"), new AtomicReference<>());
        // In debug mode the page opens CaptureDebugResultActivity, which shows the scanned code
        // and the raw answer instead of acting on it.
        qr(d).setDebugModel(true);
        qr(d).onResultMa(new MaScanResult("https://www.example.com/w", "QR"));
        await(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent debug = shadowOf(d).getNextStartedActivity();
        assertEquals(CaptureDebugResultActivity.class.getName(), debug.getComponent().getClassName());
        CaptureDebugResultActivity page = Robolectric.buildActivity(CaptureDebugResultActivity.class, debug).setup().get();
        String shown = ((TextView) page.findViewById(com.youku.saosao.activity.R.id.capture_debug_text)).getText().toString();
        assertTrue(shown, shown.contains("https://www.example.com/w") && shown.contains("h5.example.com"));
    }

    @Test
    public void arRecognizerThrottlesFrames() throws Exception {
        MtopGateway.register("mtop.com.youku.aplatform.weakGet", call ->
                MtopGateway.respond(call.getMtopRequest(), "SUCCESS", "ok", 200, "{\"data\":{}}"));
        // The recognizer is driven directly, without a page, so its fields are set by hand.
        ArImageRecognizer r = new ArImageRecognizer();
        List<String> events = new CopyOnWriteArrayList<>();
        r.listener = new ArImageRecognizer.RecognizeListener() {
            public void onRecognizeSuccess(MtopArScanData data) {
                events.add("hit");
            }

            public void onRecognizedData(byte[] data) {
            }

            public void onRecognizedFailed() {
                events.add("failed");
            }
        };
        r.previewWidth = W;
        r.previewHeight = H;
        // The scan rect covers rows 72 to 252, since H/5 = 72 and H*7/10 = 252, across the full
        // width.
        r.scanRect = new android.graphics.Rect(0, H / 5, W, H * 7 / 10);
        r.maxTimes = 3;
        // With requestInterval at 0, only the one-in-flight rule and the maxTimes budget limit
        // requests.
        r.requestInterval = 0;
        byte[] frame = qrFrame("x");
        r.submitFrame(frame, W, H);
        // Frames are dropped while enabled is false.
        assertEquals("disabled: dropped", 0, r.requestCount);
        r.enabled = true;
        r.submitFrame(frame, W, H);
        r.submitFrame(frame, W, H);
        assertEquals("one in flight: the second is dropped", 1, r.requestCount);
        await(() -> !r.requesting);
        r.submitFrame(new byte[0], 0, 0);
        await(() -> !r.requesting); // a frame that can't be encoded doesn't stall the scan
        r.submitFrame(frame, W, H);
        await(() -> events.contains("failed"));
        // The count is 3 because the empty frame took a slot: 1 for the first frame, 2 for the
        // empty one, 3 for this one, which equals maxTimes.
        assertEquals(3, r.requestCount);
        r.submitFrame(frame, W, H);
        // Once requestCount reaches maxTimes, later frames are not sent.
        assertEquals("budget spent", 3, r.requestCount);
        // The recognizer's HandlerThread is quit so it does not outlive the test.
        r.handlerThread.quit();
    }
}
