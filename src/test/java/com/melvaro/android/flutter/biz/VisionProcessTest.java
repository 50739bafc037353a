/*
 * Exercises the vision channel's four native operations (device support, model preload, the beauty
 * run and the x2 upscale) through the real channel with Dart-shaped arguments. The tests also
 * check the gating, encryption and tiling rules those operations use. launch fixes the device's
 * chip, writes one remote-config map under both config names, and registers a gateway handler that
 * returns the model password RSA-wrapped under whatever public key the request carries. Models are
 * produced here by model and encrypt in the layout the processors decrypt: IV, salt, then AES
 * ciphertext. keyRequests counts the handler's calls, so a test can assert how many key fetches a
 * run made.
 */
package com.melvaro.android.flutter.biz;

import static com.melvaro.android.flutter.biz.DartReply.args;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.melvaro.android.flutter.biz.beauty.BaseModelConfigs;
import com.melvaro.android.flutter.biz.beauty.BeautyConfig;
import com.melvaro.android.flutter.biz.beauty.BeautyModelConfigs;
import com.melvaro.android.flutter.biz.beauty.JudgeResult;
import com.melvaro.android.flutter.biz.beauty.UpscaleModelConfigs;
import com.melvaro.android.flutter.biz.beauty.encry.AESFileEncryption;
import com.melvaro.android.flutter.biz.beauty.encry.RSAEncryption;
import com.melvaro.android.flutter.biz.deviceinfo.DeviceInfoChannel;
import com.taobao.orange.OrangeConfigImpl;
import com.tencent.mmkv.MMKV;
import com.youku.eldedex.LaterStartTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import io.flutter.embedding.engine.dart.DartExecutor;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopGateway;

/**
 * The vision channel's native side: device gating, model preload, the beauty run and the x2 upscale, each called
 * the way the Dart side calls them, with models encrypted here and their key fetched over the MTOP stand-in; then
 * the rules they rest on (the gating levels and lists, model decryption, tile cutting and stitching).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the processors read and write real pixels
public class VisionProcessTest {
    private static final String CHANNEL = "com.melvaro.flutter/vision_process";
    /**
     * The gateway API the processors ask for the model password; the handler registered in launch
     * answers it.
     */
    private static final String KEY_API = "mtop.youku.melvaro.alexsmartphoto.embellish.encode";
    /**
     * Written as the device's chip and listed as the only supported CPU; model file names start
     * with it so they match this device.
     */
    private static final String CPU = "SM8550";
    /**
     * The password the models are encrypted with; the processors only ever receive it RSA-wrapped
     * from the handler.
     */
    private static final String PASSWORD = "model-password";

    private DartExecutor dart;
    private File dir;
    /**
     * Counted by the key handler from setup on, so an assertion on it counts the fetches made by
     * that test's calls.
     */
    private int keyRequests;

    @Before
    public void launch() throws Exception {
        dart = Robolectric.buildActivity(MelvaroFlutterActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        // the device: its chip and the folder its native libraries are installed in
        MMKV.mmkvWithID("deviceInfo").encode("cpuName", CPU);
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = "/data/app/lib/arm64";
        // One map serves both configs. Levels 3 for run and preload, together with this chip in
        // supportCpuList, let the device pass gating, and the memory and preload-timeout checks
        // are off so they don't refuse the Robolectric device.
        Map<String, String> config = new HashMap<>();
        config.put("supportCpuList", CPU);
        config.put("useModel", "true");
        config.put("checkMemoryStatus", "false");
        config.put("checkPreloadOvertime", "false");
        config.put("runLevel1", "3");
        config.put("preloadLevel1", "3");
        config.put("maxConcurrentTasks", "2");
        OrangeConfigImpl.k.setConfigs("melvaro_beauty_config", config);
        OrangeConfigImpl.k.setConfigs("melvaro_hd_config", config);
        // Reads the base64 X.509 public key from the request's value2 field, encrypts PASSWORD
        // with RSA and PKCS#1 padding, and returns it base64 under "model", so only the holder of
        // the matching private key can recover it.
        MtopGateway.register(KEY_API, call -> {
            keyRequests++;
            String publicKey = new JSONObject(call.getMtopRequest().getData()).getString("value2");
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, key);
            String wrapped = Base64.getEncoder().encodeToString(rsa.doFinal(PASSWORD.getBytes(StandardCharsets.UTF_8)));
            return MtopGateway.respond(call.getMtopRequest(), MtopResponse.SUCCESS, "ok", 200, new JSONObject().put("model", wrapped).toString());
        });
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "vision");
        dir.mkdirs();
    }

    /** A stand-in DLC ("dlc edge scale", see stubs/src/main/c/snpe-android.c) encrypted the way the models are shipped. */
    private File model(String folder, String name, int edge, int scale) throws Exception {
        // Returns the folder rather than the file, because callers pass modelPath as a folder; the
        // tests show the processor picks the model in it by its extension and chip prefix.
        File modelDir = new File(dir, folder);
        modelDir.mkdirs();
        // The plain model is the text "dlc edge scale" and a newline, zero-padded to 64 bytes; for
        // edge 146 and scale 2 that is "dlc 146 2\n" followed by 54 zero bytes.
        byte[] plain = Arrays.copyOf(("dlc " + edge + " " + scale + "\n").getBytes(StandardCharsets.US_ASCII), 64);
        File file = new File(modelDir, name);
        encrypt(plain, file);
        return modelDir;
    }

    /**
     * Output layout: a 16-byte random IV, a 16-byte random salt, then AES-CBC ciphertext under a
     * key derived from PASSWORD and that salt, so a decryptor must read the two 16-byte blocks
     * before the ciphertext. Because of the fresh randomness, two calls with the same bytes give
     * different files.
     */
    private static void encrypt(byte[] plain, File file) throws Exception {
        byte[] iv = new byte[16];
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(iv);
        new SecureRandom().nextBytes(salt);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, AESFileEncryption.INSTANCE.deriveKey(PASSWORD, salt), new IvParameterSpec(iv));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(iv);
            out.write(salt);
            out.write(aes.doFinal(plain));
        }
    }

    /** Left half red, right half blue. */
    private File image(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // For the 300-wide source the split falls at x = 150: x from 0 to 149 stays red and x from
        // 150 is blue.
        canvas.drawRect(width / 2f, 0, width, height, paint);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private DartReply call(String method, Object arguments) throws InterruptedException {
        return DartReply.call(dart, CHANNEL, method, arguments);
    }

    @Test
    public void upscaleDoublesTheImageThroughDecryptedModelTiles() throws Exception {
        // The model is 146-pixel tiles at scale 2, with this chip's prefix and the .up extension
        // that upscale looks for.
        File modelDir = model("up", CPU + ".up", 146, 2);
        File source = image("source.png", 300, 200);
        DartReply reply = call("upscale", args("sourcePath", source.getPath(),
                "upscaleModel", args("modelPath", modelDir.getPath(), "md5", "v1"),
                "filePath", dir.getPath(), "fileName", "out.png"));
        // Passing reply.message as the assertion message shows the native error text if the call
        // failed.
        assertNull(reply.message, reply.error);
        // The reply reports the doubled size, 300 by 200 becoming 600 by 400, next to success.
        assertEquals(args("success", true, "width", 600, "height", 400), reply.value);
        Bitmap out = BitmapFactory.decodeFile(new File(dir, "out.png").getPath());
        assertEquals(600, out.getWidth());
        assertEquals(400, out.getHeight());
        // each source pixel lands at twice its place, across the tile seams (132 apart, source x 264 -> 528)
        assertEquals(Color.RED, out.getPixel(20, 20));
        assertEquals(Color.RED, out.getPixel(280, 300));
        assertEquals(Color.BLUE, out.getPixel(320, 100));
        assertEquals(Color.BLUE, out.getPixel(590, 390));
        assertEquals(2, keyRequests);
    }

    @Test
    public void upscaleRefusesWrongModelsAndBigImages() throws Exception {
        File source = image("source.png", 300, 200);
        // a model built for another chip
        File other = model("other", "SM7325.up", 146, 2);
        DartReply reply = call("upscale", args("sourcePath", source.getPath(),
                "upscaleModel", args("modelPath", other.getPath(), "md5", "v1"), "filePath", dir.getPath(), "fileName", "o.png"));
        assertTrue(reply.message, reply.message.contains("get wrong model"));
        // a folder without a .up model
        reply = call("upscale", args("sourcePath", source.getPath(),
                "upscaleModel", args("modelPath", dir.getPath(), "md5", "v1"), "filePath", dir.getPath(), "fileName", "o.png"));
        assertEquals("upscale error upscale model not found", reply.message);
        // larger than maxInputImageWidth
        // the configs keep what they fetched first
        Map<String, String> config = UpscaleModelConfigs.INSTANCE.getConfig();
        config.put("maxInputImageWidth", "100");
        try {
            reply = call("upscale", args("sourcePath", source.getPath(),
                    "upscaleModel", args("modelPath", model("up", CPU + ".up", 146, 2).getPath(), "md5", "v1"),
                    "filePath", dir.getPath(), "fileName", "o.png"));
        } finally {
            config.remove("maxInputImageWidth");
        }
        // The 300-wide source exceeds the 100 limit, the call is refused, and no o.png is written.
        assertEquals("upscale error image size exceeds the limit", reply.message);
        assertFalse(new File(dir, "o.png").exists());
    }

    @Test
    public void deviceSupportPreloadAndNoOpsAnswer() throws Exception {
        // Support holds because launch listed this chip and set both levels to 3.
        assertEquals(args("isSupport", true), call("deviceIsSupport", null).value);
        File modelDir = model("face", CPU + ".my", 64, 1);
        DartReply reply = call("preloadModel", args("modelPath", modelDir.getPath(), "md5", "v1"));
        assertEquals(args("success", true), reply.value);
        // A successful preload also records SP_VAE_IS_PRELOADED in the "beauty" store.
        assertTrue(MMKV.mmkvWithID("beauty").getBoolean("SP_VAE_IS_PRELOADED", false));
        // A model argument without md5 is refused even though the folder holds a matching model.
        assertEquals("preloadModel error model arguments missing", call("preloadModel", args("modelPath", modelDir.getPath())).message);
        // These three methods are only checked for answering without error and being handled;
        // their values are not checked.
        for (String method : new String[]{"processVisionFilter", "clearResource", "unLoadCurrentModel"}) {
            DartReply noOp = call(method, null);
            assertNull(method, noOp.error);
            assertFalse(method, noOp.notImplemented);
        }
        // a chip neither model supports
        MMKV.mmkvWithID("deviceInfo").encode("cpuName", "SM7325");
        assertEquals("isSupport=false, reason=BeautyQualProcessor not supported", call("deviceIsSupport", null).message);
    }

    /**
     * The same three colours as the colour-test frames; the portrait samples are compared against
     * them with a tolerance.
     */
    private static final int GROUND = Color.rgb(30, 60, 140), HAIR = Color.rgb(40, 25, 15), SKIN = Color.rgb(224, 172, 105);

    /** A portrait: a dark hair oval behind a skin-tone face oval (left, top, right, bottom) on a blue ground. */
    private File portrait(int[] hair, int[] face) throws Exception {
        // Hair is drawn before the face, so the face oval covers the lower part of the hair oval.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(GROUND);
        Paint paint = new Paint();
        paint.setColor(HAIR);
        canvas.drawOval(hair[0], hair[1], hair[2], hair[3], paint);
        paint.setColor(SKIN);
        canvas.drawOval(face[0], face[1], face[2], face[3], paint);
        File file = new File(dir, "portrait.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Allows up to 7 per channel because the result is a lossy JPEG; the actual colour in hex is
     * the failure message.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    private DartReply runModel(File source) throws Exception {
        // A freshly encrypted face model with the chip prefix and the .my extension is written on
        // every call; no hair model is passed, and the result goes to beauty.jpg in the test
        // folder.
        return call("runModel", args("sourcePath", source.getPath(),
                "faceModel", args("modelPath", model("face", CPU + ".my", 64, 1).getPath(), "md5", "v1"),
                "filePath", dir.getPath(), "fileName", "beauty.jpg"));
    }

    @Test
    public void runModelPutsTheModelsFaceBackIntoThePicture() throws Exception {
        // Hair spans x 80 to 320 and y 40 to 200, and the face spans x 100 to 300 and y 100 to
        // 360.
        DartReply reply = runModel(portrait(new int[]{80, 40, 320, 200}, new int[]{100, 100, 300, 360}));
        assertEquals(args("success", true), reply.value);
        // segmented, cropped, run through the model, laid back under the face mask and composed over the source
        Bitmap out = BitmapFactory.decodeFile(new File(dir, "beauty.jpg").getPath());
        assertEquals(400, out.getWidth());
        assertEquals(400, out.getHeight());
        // Sample points: (200, 250) is inside the face, (200, 60) is hair above the face's top at
        // 100, (10, 10) is background, and (200, 385) is below the face's bottom at 360, so also
        // background.
        assertColor(SKIN, out.getPixel(200, 250));
        assertColor(HAIR, out.getPixel(200, 60));
        assertColor(GROUND, out.getPixel(10, 10));
        assertColor(GROUND, out.getPixel(200, 385));
        // One beauty run fetched the key once.
        assertEquals(1, keyRequests);
    }

    @Test
    public void runModelRefusesLongHairUnlessTheCheckIsOff() throws Exception {
        // hair reaching far below the chin
        File source = portrait(new int[]{60, 40, 340, 390}, new int[]{100, 100, 300, 300});
        // The refusal comes before any output is written, so beauty.jpg does not exist.
        assertEquals("runModel error process error long hair not supported", runModel(source).message);
        assertFalse(new File(dir, "beauty.jpg").exists());
        // The same live-map pattern as the upscale limit: with checkLongHair "false" the same
        // long-hair portrait goes through, and the finally restores the check for other tests.
        Map<String, String> config = BeautyModelConfigs.Companion.getInstance().getConfig();
        config.put("checkLongHair", "false");
        try {
            assertEquals(args("success", true), runModel(source).value);
        } finally {
            config.remove("checkLongHair");
        }
    }

    @Test
    public void runModelChecksItsModelsAndOutputBeforeAnyWork() throws Exception {
        File faceModel = model("face", CPU + ".my", 64, 1);
        String source = image("face.png", 240, 320).getPath();
        // Each call below adds one more correct argument, so each refusal shows the next check in
        // turn: no face model, a face model without md5, a folder with no .my model, a named hair
        // model that is absent even in a folder holding the face model, and a folder with no file
        // name.
        assertEquals("runModel error arguments missing", call("runModel", args("sourcePath", source)).message);
        assertEquals("runModel error face model arguments missing", call("runModel", args("sourcePath", source,
                "faceModel", args("modelPath", faceModel.getPath()))).message);
        assertEquals("runModel error face model not found", call("runModel", args("sourcePath", source,
                "faceModel", args("modelPath", dir.getPath(), "md5", "v1"))).message);
        // a hair model that is named must be there
        assertEquals("runModel error hair model not found", call("runModel", args("sourcePath", source,
                "faceModel", args("modelPath", faceModel.getPath(), "md5", "v1"),
                "hairModel", args("modelPath", faceModel.getPath(), "md5", "v1"))).message);
        assertEquals("runModel error output path illegal", call("runModel", args("sourcePath", source,
                "faceModel", args("modelPath", faceModel.getPath(), "md5", "v1"), "filePath", dir.getPath())).message);
    }

    @Test
    public void deviceGatingFollowsTheRemoteConfig() {
        Map<String, String> config = new HashMap<>();
        // An anonymous config over a local map, so judge reads only the keys this test puts in,
        // and each assertion shows the effect of one added key.
        BaseModelConfigs configs = new BaseModelConfigs() {
            @Override
            public Map<String, String> getConfig() {
                return config;
            }

            @Override
            public String getTag() {
                return "TEST";
            }
        };
        // The device's biz type, upper-cased, is the entry the white and black lists are matched
        // against.
        String device = DeviceInfoChannel.getBizType().toUpperCase();
        config.put("checkMemoryStatus", "false");
        // Steps: without useModel the run is refused; with it but no runLevel1 the level reads as
        // -1; level 0 needs the device in the white list; being listed passes; the black list then
        // wins over the white list; and once checkMemoryStatus is removed, the memory check runs
        // and refuses this device.
        assertEquals(new JudgeResult(false, "runModel config false"), configs.judge(BaseModelConfigs.State.RUN));
        config.put("useModel", "true");
        assertEquals(new JudgeResult(false, "WRONG LEVEL -1"), configs.judge(BaseModelConfigs.State.RUN));
        config.put("runLevel1", "0");
        assertEquals(new JudgeResult(false, "device not in white list"), configs.judge(BaseModelConfigs.State.RUN));
        config.put("whiteList", "X," + device);
        assertEquals(new JudgeResult(true, "device in white list"), configs.judge(BaseModelConfigs.State.RUN));
        // the preload level is its own key
        assertEquals(new JudgeResult(false, "WRONG LEVEL -1"), configs.judge(BaseModelConfigs.State.PRELOAD));
        config.put("blackList", device);
        assertEquals(new JudgeResult(false, "device in black list"), configs.judge(BaseModelConfigs.State.RUN));
        config.remove("checkMemoryStatus");
        assertEquals(new JudgeResult(false, "memory not support"), configs.judge(BaseModelConfigs.State.RUN));
        // cpu lists and model names
        assertTrue(configs.isInListIgnoreCase("sm8550", Arrays.asList("A", CPU)));
        assertFalse(configs.isCpuSupport());
        config.put("supportCpuList", "A," + CPU);
        assertTrue(configs.isCpuSupport());
        // A model name matches when it begins with the supported chip, as SM8550_v2.my does, while
        // SM7325.my does not.
        assertTrue(configs.matchCpuModel(CPU + "_v2.my"));
        assertFalse(configs.matchCpuModel("SM7325.my"));
    }

    @Test
    public void aPreloadTimeoutBlocksTheBeautyModelOfThatVersion() throws Exception {
        // Records a preload timeout first; with checkPreloadOvertime switched on, the next preload
        // is refused with "preloadModel preload timeout".
        new BeautyConfig().markPreloadTimeout();
        Map<String, String> config = BeautyModelConfigs.Companion.getInstance().getConfig();
        config.put("checkPreloadOvertime", "true");
        DartReply reply;
        try {
            reply = call("preloadModel", args("modelPath", model("face", CPU + ".my", 64, 1).getPath(), "md5", "v1"));
        } finally {
            // Set back to "false" rather than removed, since launch set the value to "false" and
            // later tests in the same run rely on it.
            config.put("checkPreloadOvertime", "false");
        }
        assertEquals("preloadModel preload timeout", reply.message);
    }

    @Test
    public void aModelDecryptsWithTheUnwrappedKeyOnly() throws Exception {
        // 2 MiB plus 5 random bytes: the first 1048576 bytes go through encrypt and the remaining
        // 1048581 are appended raw, so a correct reader must decrypt the head and then pass the
        // tail through unchanged.
        byte[] plain = new byte[2 * 1024 * 1024 + 5];
        new SecureRandom().nextBytes(plain);
        File file = new File(dir, "big.my");
        // the first MiB is encrypted, the rest follows as it is
        byte[] head = Arrays.copyOf(plain, 1024 * 1024);
        encrypt(head, file);
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(plain, head.length, plain.length - head.length);
        }
        // The password is wrapped with this instance's public key and handed back base64 through
        // setCipherText, which is the form the gateway reply gives it in; decryptFileToStream then
        // unwraps it with the matching private key.
        RSAEncryption rsa = new RSAEncryption();
        Cipher wrap = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        wrap.init(Cipher.ENCRYPT_MODE, rsa.getKeyPair().getPublic());
        rsa.setCipherText(Base64.getEncoder().encodeToString(wrap.doFinal(PASSWORD.getBytes(StandardCharsets.UTF_8))));
        try (InputStream in = AESFileEncryption.INSTANCE.decryptFileToStream(file.getPath(), rsa)) {
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            in.transferTo(read);
            assertArrayEquals(plain, read.toByteArray());
        }
        // a key wrapped for another key pair
        RSAEncryption other = new RSAEncryption();
        other.setCipherText(rsa.getCipherText());
        assertNull(other.decrypt());
        assertNull(AESFileEncryption.INSTANCE.decryptFileToStream(file.getPath(), other));
    }
}
