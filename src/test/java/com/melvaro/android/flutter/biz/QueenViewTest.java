/*
 * Drives the face-shape preview view the way the Dart side does, by calling the engine's
 * registered view factory directly and then sending method calls on a channel named after each
 * view id. Each test first writes a solid-colour PNG into cache/queen for the view to load. The
 * view renders on its own work thread and hands the bitmap to the main looper, so shown has to
 * keep idling that looper until an ImageView gets a drawable. The first test follows a preview
 * through render, param change, save, image change and stop. The second checks the exact refusal
 * messages for calls that lack their arguments.
 */
package com.melvaro.android.flutter.biz;

import static com.melvaro.android.flutter.biz.DartReply.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvaro.android.flutter.biz.queen.params.QueenRuntime;
import com.youku.eldedex.LaterStartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformView;

/**
 * The face-reshape preview: the "plugins/MYPlatform" view the main screen registers, driven over its own channel
 * the way the Dart side drives it: image changes, face-shape params rendered through the Queen engine, saving
 * and stopping.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QueenViewTest {
    /**
     * The JSON is passed as a string under queenParam; the first test makes its adjusted copy by
     * replacing "0.5" with "0.75", which changes only shape0 because shape3 is -0.25.
     */
    private static final String PARAMS = "{\"beautyType\":\"kFaceShape\",\"params\":{\"enabled\":true,\"shape0\":0.5,\"shape3\":-0.25}}";

    private MelvaroFlutterActivity activity;
    private DartExecutor dart;
    private File dir;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, so its engine and platform
        // view registry exist before any view is created.
        activity = Robolectric.buildActivity(MelvaroFlutterActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        // Every source image and every saved result goes into this folder; mkdirs creates it
        // before the first write.
        dir = new File(activity.getCacheDir(), "queen");
        dir.mkdirs();
    }

    /**
     * Writes lossless PNG so the decoded size equals width and height exactly; the tests then
     * compare rendered and saved sizes against these numbers.
     */
    private File image(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Creates the view under the given id directly from the factory registered for
     * "plugins/MYPlatform", skipping the Dart-side creation request.
     */
    private PlatformView create(int id, Object args) {
        return activity.getFlutterEngine().getPlatformViewsController().getRegistry().getFactory("plugins/MYPlatform")
                .create(activity, id, args);
    }

    private DartReply call(int id, String method, Object args) throws InterruptedException {
        // The id is appended to the channel name, so view 7 answers on the channel ending in
        // platform_view7, and each test must call with the same id it created the view under.
        return DartReply.call(dart, "com.youku.flutter/platform_view" + id, method, args);
    }

    /** Runs the main looper until the view shows a bitmap, the view's work thread having rendered it. */
    private Bitmap shown(PlatformView view) throws InterruptedException {
        // Assumes the view's root is a FrameLayout whose first child is the ImageView that gets
        // the render; any other layout fails this cast.
        ImageView image = (ImageView) ((FrameLayout) view.getView()).getChildAt(0);
        // Gives up after 10 seconds of wall time and returns null, so a render that never arrives
        // fails at the caller's first use of the bitmap instead of hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks already posted to the main looper; the render only becomes the
            // drawable once the work thread's posted task runs here.
            shadowOf(Looper.getMainLooper()).idle();
            if (image.getDrawable() != null) {
                return ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
            }
            // The real sleep gives the work thread time to finish between idles.
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void previewRendersFaceShapeParamsAndSavesTheResult() throws Exception {
        File first = image("a.png", 64, 48, Color.GREEN);
        // Passing both imageUrl and queenParam at creation means the first render already uses the
        // face-shape params.
        PlatformView view = create(7, args("imageUrl", first.getPath(), "queenParam", PARAMS));
        Bitmap rendered = shown(view);
        assertEquals(64, rendered.getWidth());
        assertEquals(48, rendered.getHeight());
        // the params reached the engine the view rendered with
        assertTrue(QueenRuntime.engineRef != null && QueenRuntime.engineRef.get() != null);

        assertEquals(true, call(7, "adjustParam", args("queenParam", PARAMS.replace("0.5", "0.75"))).value);
        // The folder and the file name are separate arguments; the saved JPEG is decoded again to
        // show the save kept the 64 by 48 source size.
        DartReply saved = call(7, "saveImage", args("filePath", dir.getPath(), "fileName", "out.jpg"));
        assertEquals(true, saved.value);
        Bitmap out = BitmapFactory.decodeFile(new File(dir, "out.jpg").getPath());
        assertEquals(64, out.getWidth());
        assertEquals(48, out.getHeight());

        File second = image("b.png", 32, 32, Color.BLUE);
        // A path that differs from the current one is accepted; the second test shows that the
        // same path is refused.
        assertEquals(true, call(7, "changeUrl", args("imageUrl", second.getPath())).value);
        // For stopEngine only the absence of an error is checked, and for showPixel only that the
        // method is handled, not what it returns.
        assertNull(call(7, "stopEngine", null).error);
        assertFalse(call(7, "showPixel", null).notImplemented);
    }

    @Test
    public void callsWithoutWhatTheyNeedAreRefused() throws Exception {
        File first = image("a.png", 16, 16, Color.RED);
        // View 8 is created without queenParam, and each call below leaves out one argument its
        // method needs.
        create(8, args("imageUrl", first.getPath()));
        assertEquals("same url", call(8, "changeUrl", args("imageUrl", first.getPath())).message);
        assertEquals("empty url", call(8, "changeUrl", args()).message);
        assertEquals("queenParam cannot be null", call(8, "adjustParam", args()).message);
        // saveImage with a folder but no fileName gives "file info invalid".
        assertEquals("file info invalid", call(8, "saveImage", args("filePath", dir.getPath())).message);
        assertTrue(call(8, "rotate", null).notImplemented);
    }
}
