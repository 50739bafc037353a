/*
 * Tests the clipImage method channel of MelvaroFlutterActivity under Robolectric. Before each test
 * an 800x600 JPEG is written to the files dir; clip then invokes the channel as Dart would and
 * builds ClipImageActivity from the intent that call started. It taps confirm or cancel and waits
 * for the reply. A confirmed crop is expected to answer code "0" with a cache path, and cancel or
 * back to answer "-1" with an empty uri. cropped checks the file's name and location and decodes
 * it so the aspect ratio can be measured.
 */
package com.melvaro.android.flutter.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.KeyEvent;

import com.melvaro.android.flutter.R;
import com.melvaro.android.flutter.biz.clip.ClipImageActivity;
import com.youku.eldedex.LaterStartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Cropping: clipImage opens the crop screen on an image, and the channel answers with the path of
 * the cropped JPEG in the cache, cut to the ratio asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class ClipImageTest {

    private static final String CLIP = "com.youku.flutter/clipImage";

    private MelvaroFlutterActivity activity;
    private DartExecutor dart;
    private File image;

    @Before
    public void launch() throws Exception {
        activity = Robolectric.buildActivity(MelvaroFlutterActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        image = new File(activity.getFilesDir(), "photo.jpg");
        // A landscape 4:3 source, so both a 3:4 crop and a square crop must cut it rather than
        // return it whole.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Reads alternating keys and values, e.g. args("path", p, "widthRatio", 3) gives two entries;
     * each key must be a String.
     */
    private static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Sends clipImage, opens the crop screen it started and taps the given button. */
    private DartReply clip(Map<String, Object> args, int button) throws Exception {
        DartReply reply = new DartReply();
        dart.invokeFromDart(CLIP, "clipImage", args, reply);
        // The channel starts the crop screen from the Flutter activity, so the intent is taken
        // from its shadow and replayed into a real ClipImageActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("crop screen started", started);
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, started).setup().get();
        // Lets the crop screen finish posted setup work before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        clip.findViewById(button).performClick();
        // The reply comes after the click and not within it, so this waits with GalleryPickTest's
        // shared polling helper.
        GalleryPickTest.waitFor("clipImage answered", () -> reply.done);
        assertTrue(clip.isFinishing());
        return reply;
    }

    /** The cropped file the reply names, decoded. */
    private Bitmap cropped(DartReply reply) {
        Map<?, ?> value = (Map<?, ?>) reply.value;
        assertEquals("0", value.get("code"));
        File file = new File((String) value.get("uri"));
        assertEquals(activity.getCacheDir(), file.getParentFile());
        // The file name must be "cropped_" followed by digits and ".jpg".
        assertTrue(file.getName(), file.getName().matches("cropped_\\d+\\.jpg"));
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        assertNotNull(bitmap);
        return bitmap;
    }

    @Test
    public void clipImageAnswersWithTheCropAtTheRatioAsked() throws Exception {
        Bitmap crop = cropped(clip(args("path", image.getPath(), "widthRatio", 3, "heightRatio", 4), R.id.confirm_button));
        // Asking 3:4 must give width/height near 0.75; 0.02 leaves room for pixel rounding.
        assertEquals(3.0 / 4, (double) crop.getWidth() / crop.getHeight(), 0.02);
    }

    @Test
    public void withoutBothRatiosTheCropIsSquare() throws Exception {
        // With heightRatio missing, the crop is expected to be square, with sides within 2 px.
        Bitmap crop = cropped(clip(args("path", image.getPath(), "widthRatio", 16), R.id.confirm_button));
        assertEquals(crop.getWidth(), crop.getHeight(), 2);
    }

    @Test
    public void cancelAnswersMinusOneWithNoPath() throws Exception {
        Map<?, ?> value = (Map<?, ?>) clip(args("path", image.getPath(), "widthRatio", 1, "heightRatio", 1), R.id.cancel_button).value;
        assertEquals("-1", value.get("code"));
        assertEquals("", value.get("uri"));
    }

    @Test
    public void backKeyAnswersMinusOneAsCancelDoes() throws Exception {
        DartReply reply = new DartReply();
        dart.invokeFromDart(CLIP, "clipImage", args("path", image.getPath()), reply);
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // A full back press is a down and then an up event. After one looper idle the answer must
        // already be there, with no polling.
        clip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clip.isFinishing());
        assertTrue("clipImage answered", reply.done);
        assertEquals("-1", ((Map<?, ?>) reply.value).get("code"));
    }
}
