/*
 * Checks the colour-test screens that the main screen opens when the clipImage channel gets
 * colorTest, with useCompose choosing the classic or the Compose activity. openColorTest builds
 * the started activity from the intent the main screen recorded. show feeds drawn frames through
 * the camera provider's deliverFrame until the shared view model's loading value says whether a
 * face was accepted. After a shot, visible turns false and cache/color_test.jpg exists, and the
 * reply only completes after the follow-up click. waitFor advances the looper in 20 ms steps with
 * real sleeps, so work that other threads post back gets to run.
 */
package com.melvaro.android.flutter.biz.colortest;

import com.melvaro.android.flutter.biz.DartReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.FragmentActivity;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;

import com.melvaro.android.flutter.biz.MelvaroFlutterActivity;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.youku.eldedex.LaterStartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/**
 * The colour test opened from the main screen's clipImage channel: the camera's frames are checked
 * for one upright face, a shot gives the colour points and cache/color_test.jpg, and "next" answers
 * the channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorTestTest {

    /**
     * SKIN in hex is E0AC69 (224, 172, 105) and HAIR is 28190F (40, 25, 15); these are the strings
     * the tests expect back for the cheek and hair points.
     */
    private static final int SKIN = Color.rgb(224, 172, 105);
    private static final int BACKGROUND = Color.rgb(30, 60, 140);
    private static final int HAIR = Color.rgb(40, 25, 15);

    private MelvaroFlutterActivity main;
    private DartExecutor dart;

    @Before
    public void launch() {
        main = Robolectric.buildActivity(MelvaroFlutterActivity.class).setup().get();
        dart = main.getFlutterEngine().getDartExecutor();
    }

    /**
     * Polls for up to 10 seconds; idleFor moves the looper clock forward 20 ms so delayed tasks
     * also run. The final assert checks once more, so a condition that becomes true on the last
     * step still passes, and a failure reports what.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Sends colorTest and opens the screen it starts, resumed with its camera bound. */
    private ActivityController<? extends FragmentActivity> openColorTest(boolean useCompose, DartReply reply)
            throws InterruptedException {
        // The reply is handed over now but filled only when the screen answers later, which the
        // shooting tests wait for through reply.done.
        dart.invokeFromDart("com.youku.flutter/clipImage", "colorTest",
                Collections.singletonMap("useCompose", useCompose), reply);
        // Robolectric only records the intent; the test builds the screen itself from that same
        // intent so it receives its extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        Class<? extends FragmentActivity> screen =
                useCompose ? FaceColorScanComposeActivity.class : FaceColorScanActivity.class;
        assertEquals(screen.getName(), next.getComponent().getClassName());
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(screen, next).setup();
        // Runs whatever setup posted to the main looper before the first frame is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A frame with the given skin-tone ellipses (left, top, right, bottom as fractions, and a tilt), each under a hair cap. */
    private static Bitmap frame(float[]... faces) {
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BACKGROUND);
        Paint paint = new Paint();
        paint.setColor(SKIN);
        for (float[] f : faces) {
            canvas.save();
            // Fractions scale to the 480 by 640 frame. ONE_FACE gives an oval from (120, 160) to
            // (360, 480), and its hair cap spans y 112 to 288, from 0.15 of the oval's height
            // above its top to 0.4 below.
            RectF oval = new RectF(f[0] * 480, f[1] * 640, f[2] * 480, f[3] * 640);
            // The optional fifth value tilts both ovals in degrees about the face centre; save and
            // restore keep the tilt from reaching the next face.
            canvas.rotate(f.length > 4 ? f[4] : 0, oval.centerX(), oval.centerY());
            paint.setColor(HAIR);
            canvas.drawOval(new RectF(oval.left, oval.top - oval.height() * 0.15f, oval.right,
                    oval.top + oval.height() * 0.4f), paint);
            paint.setColor(SKIN);
            canvas.drawOval(oval, paint);
            canvas.restore();
        }
        return bitmap;
    }

    private static final float[] ONE_FACE = {0.25f, 0.25f, 0.75f, 0.75f};

    private static FaceColorScanViewModel model(FragmentActivity activity) {
        // A provider over the activity returns the view model already stored for it, so the test
        // reads the same loading and visible values the screen writes.
        return new androidx.lifecycle.ViewModelProvider(activity).get(FaceColorScanViewModel.class);
    }

    /** Hands the frame to the camera until the screen's loading flag says whether a face was accepted. */
    private static void show(FragmentActivity activity, Bitmap frame, boolean accepted) throws InterruptedException {
        FaceColorScanViewModel model = model(activity);
        // The frame is delivered again on every poll, so the check does not depend on any one
        // delivery being judged; checked exceptions become AssertionError because the supplier
        // cannot throw them.
        waitFor("frame judged", () -> {
            try {
                ProcessCameraProvider.getInstance(activity).get().deliverFrame(frame, 0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return Boolean.valueOf(accepted).equals(model.getLoading().getValue());
        });
    }

    private static TextView tips(FragmentActivity activity) {
        return activity.findViewById(R.id.tv_tips);
    }

    @Test
    public void classicScreenShootsAFaceAndAnswersWithTheColours() throws Exception {
        DartReply reply = new DartReply();
        FaceColorScanActivity activity = (FaceColorScanActivity) openColorTest(false, reply).get();
        // A face must be accepted before the shoot click.
        show(activity, frame(ONE_FACE), true);

        // The listener is driven directly with a null view.
        new FaceColorScanClickListener(activity, FaceColorScanClickListener.ACTION_SHOOT).onClick(null);
        waitFor("shot taken", () -> Boolean.FALSE.equals(model(activity).getVisible().getValue()));
        File photo = new File(activity.getCacheDir(), "color_test.jpg");
        assertTrue(photo.exists());

        new FaceColorScanClickListener(activity, 3).onClick(null);
        // The Dart reply arrives only after this click, so the test waits for it rather than
        // asserting at once.
        waitFor("channel answered", () -> reply.done);
        Map<?, ?> result = (Map<?, ?>) reply.value;
        // success comes back as the integer 1, and img is the absolute path of the photo taken.
        assertEquals(1, result.get("success"));
        assertEquals(photo.getAbsolutePath(), result.get("img"));
        Map<?, ?> colours = (Map<?, ?>) result.get("color");
        // 14 landmark points and the hair point from the segmenter's hair mask
        assertEquals(15, colours.size());
        // The cheek colour equals the drawn skin, 224, 172, 105 in hex, and the hair point equals
        // the cap colour.
        assertEquals("#E0AC69", colours.get(ColorTestSite.CHEEK.getType()));
        assertEquals("#28190F", colours.get(ColorTestSite.HAIR.getType()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void framesWithoutOneUprightFaceInViewShowATip() throws Exception {
        FragmentActivity activity = openColorTest(false, new DartReply()).get();
        String noFace = activity.getString(R.string.error_no_face);
        // Bad frames: an empty frame, two side-by-side faces, a face touching the left edge at
        // 0.0, and one tilted by 40 degrees. Only the two-face frame has its own tip.
        Object[][] cases = {
                {frame(), noFace},
                {frame(new float[]{0.02f, 0.3f, 0.4f, 0.7f}, new float[]{0.55f, 0.3f, 0.95f, 0.7f}),
                        activity.getString(R.string.error_multi_face)},
                {frame(new float[]{0.0f, 0.25f, 0.45f, 0.75f}), noFace},            // out of the preview
                {frame(new float[]{0.3f, 0.2f, 0.7f, 0.8f, 40f}), noFace},          // head tilted
        };
        for (Object[] c : cases) {
            // A good frame first hides the tip, so the text checked next comes from the bad frame
            // alone.
            show(activity, frame(ONE_FACE), true);
            assertEquals(View.GONE, tips(activity).getVisibility());
            show(activity, (Bitmap) c[0], false);
            assertEquals(c[1], tips(activity).getText().toString());
            assertEquals(View.VISIBLE, tips(activity).getVisibility());
        }
    }

    @Test
    public void takeAgainStartsTheCameraAgain() throws Exception {
        FaceColorScanActivity activity = (FaceColorScanActivity) openColorTest(false, new DartReply()).get();
        show(activity, frame(ONE_FACE), true);
        new FaceColorScanClickListener(activity, FaceColorScanClickListener.ACTION_SHOOT).onClick(null);
        waitFor("shot taken", () -> Boolean.FALSE.equals(model(activity).getVisible().getValue()));
        // After the shot the result layer is shown; retry must make the camera visible again and
        // hide the result.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_result).getVisibility());

        new FaceColorScanClickListener(activity, FaceColorScanClickListener.ACTION_RETRY).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, model(activity).getVisible().getValue());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_result).getVisibility());
        // An empty frame being judged again shows the camera is feeding frames after the retry.
        show(activity, frame(), false);
    }

    /** Taps the Compose node whose semantics (its own or merged from its children) mention label. */
    private static void tapCompose(FragmentActivity activity, String label) {
        // Depth-first over the decor view, taking the first view that is a Compose root.
        RootForTest root = findRoot(activity.getWindow().getDecorView());
        assertNotNull("compose root", root);
        SemanticsNode node = find(root.getSemanticsOwner().getRootSemanticsNode(), label);
        assertNotNull(label, node);
        // Runs the node's click action as a tap would.
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
    }

    private static RootForTest findRoot(View view) {
        if (view instanceof RootForTest) {
            return (RootForTest) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RootForTest found = findRoot(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static SemanticsNode find(SemanticsNode node, String label) {
        // Depth-first, returning the first clickable node whose semantics text contains label, so
        // a label that several nodes share matches the first one in tree order.
        if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())
                && node.getConfig().toString().contains(label)) {
            return node;
        }
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void composeScreenShootsAFaceAndAnswersWithTheColours() throws Exception {
        DartReply reply = new DartReply();
        FragmentActivity activity = openColorTest(true, reply).get();
        // The Compose screen adds its camera under the tag "CameraFragment", and the tips view
        // exists only once that fragment's view is in place.
        waitFor("camera fragment added", () -> activity.getSupportFragmentManager().findFragmentByTag("CameraFragment") != null
                && tips(activity) != null);
        show(activity, frame(new float[]{0.2f, 0.2f, 0.8f, 0.8f}), true);

        tapCompose(activity, "take photo");
        waitFor("shot taken", () -> Boolean.FALSE.equals(model(activity).getVisible().getValue()));
        assertTrue(new File(activity.getCacheDir(), "color_test.jpg").exists());

        // Moves the looper clock on 100 ms so delayed work after the shot runs before the second
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The label here is the button's own visible text, which its merged semantics contain.
        tapCompose(activity, "继续测试");
        waitFor("channel answered", () -> reply.done);
        Map<?, ?> result = (Map<?, ?>) reply.value;
        assertEquals(1, result.get("success"));
        assertEquals(15, ((Map<?, ?>) result.get("color")).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void composeScreenKeepsOneCameraFragmentWhenRecreated() throws Exception {
        ActivityController<? extends FragmentActivity> controller = openColorTest(true, new DartReply());
        waitFor("camera fragment added", () -> tips(controller.get()) != null);
        // Recreation rebuilds the activity; the checks below require exactly one fragment whose
        // view is attached, and frames are still judged afterwards.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentActivity activity = controller.get();
        waitFor("camera fragment added again", () -> tips(activity) != null);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CameraFragment").getView().isAttachedToWindow());
        show(activity, frame(ONE_FACE), true);
    }

    @Test
    public void bothScreensReportTheirPageAndTheNextTapToUt() throws Exception {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        for (boolean compose : new boolean[]{false, true}) {
            // The tracker keeps page names and hits across screens, so both are cleared before
            // each screen to keep the classic and Compose results apart.
            tracker.pageNames.clear();
            tracker.sentHits.clear();
            ActivityController<? extends FragmentActivity> controller = openColorTest(compose, new DartReply());
            FragmentActivity activity = controller.get();
            // The page name is recorded as soon as the screen opens, before any frame or tap.
            assertEquals("page_tx_app_colorselfie", tracker.pageNames.get("tx_app.colorselfie"));
            waitFor("camera fragment added", () -> tips(activity) != null);
            show(activity, frame(ONE_FACE), true);
            if (compose) {
                tapCompose(activity, "take photo");
            } else {
                new FaceColorScanClickListener((FaceColorScanActivity) activity, FaceColorScanClickListener.ACTION_SHOOT).onClick(null);
            }
            waitFor("shot taken", () -> Boolean.FALSE.equals(model(activity).getVisible().getValue()));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (compose) {
                tapCompose(activity, "继续测试");
            } else {
                new FaceColorScanClickListener((FaceColorScanActivity) activity, 3).onClick(null);
            }
            controller.pause().stop().destroy();
            assertTrue(hasHit(tracker, "2101", "tx_app.colorselfie.action.next"));
        }
    }

    /**
     * Iterates under the list's own lock; a hit matches on event id and page, and on mention found
     * anywhere in the hit's text.
     */
    private static boolean hasHit(UTTracker tracker, String eventId, String mention) {
        synchronized (tracker.sentHits) {
            for (Map<String, String> hit : tracker.sentHits) {
                if (eventId.equals(hit.get("_field_event_id")) && "page_tx_app_colorselfie".equals(hit.get("_field_page"))
                        && hit.toString().contains(mention)) {
                    return true;
                }
            }
        }
        return false;
    }
}
