/*
 * Sends vision-channel calls into the Flutter engine of a launched main activity, the way the Dart
 * side sends them, and checks the answers; it also drives the face segmenter and the batch face
 * detector directly. Each test draws its pictures in memory with picture() and either passes the
 * bitmaps on or writes them as PNG into the activity's cache with save() and passes their paths.
 * launch() runs before every test, so each test gets its own activity and Dart executor. Results
 * posted to the main looper reach the test only while the test idles that looper, so every wait
 * keeps idling it.
 */
package com.melvaro.android.flutter.biz;

import static com.melvaro.android.flutter.biz.DartReply.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;

import com.melvaro.aiflow.batch.BatchProcessCallback;
import com.melvaro.aiflow.facedetection.detector.mlkit.ImageMLKBatchFaceDetector;
import com.melvaro.aiflow.facedetection.segmenter.tensorflow.ImageFileTFFaceSegmenter;
import com.melvaro.aiflow.facedetection.segmenter.tensorflow.MaskType;
import com.melvaro.aiflow.facedetection.segmenter.tensorflow.SegmentData;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Face and gender detection through the vision_process channel of the main screen, and the rules the
 * vision parts rest on: the segmenter's masks and the batch detector's order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the face finder, the segmenter and the classifier read real pixels
public class FaceDetectTest {
    private static final String CHANNEL = "com.melvaro.flutter/vision_process";
    /**
     * Every picture starts filled with this colour, so a call to picture() with no ovals gives a
     * background-only image, which the tests use as a picture without a face.
     */
    private static final int BACKGROUND = Color.rgb(30, 60, 140);
    private static final int LIGHT_SKIN = Color.rgb(224, 172, 105);
    private static final int DARK_SKIN = Color.rgb(120, 80, 50);
    private static final int HAIR = Color.rgb(40, 25, 15);

    private MelvaroFlutterActivity main;
    /**
     * Calls sent through this executor reach the channel handlers registered on the activity's
     * engine.
     */
    private DartExecutor dart;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, and the tests rely on its
        // engine and channels being ready once it returns.
        main = Robolectric.buildActivity(MelvaroFlutterActivity.class).setup().get();
        dart = main.getFlutterEngine().getDartExecutor();
    }

    /** A 400x400 picture: ovals of the given colours (colour, left, top, right, bottom in pixels). */
    private static Bitmap picture(int[]... ovals) {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BACKGROUND);
        Paint paint = new Paint();
        for (int[] o : ovals) {
            paint.setColor(o[0]);
            canvas.drawOval(new RectF(o[1], o[2], o[3], o[4]), paint);
        }
        return bitmap;
    }

    private File save(Bitmap bitmap, String name) throws Exception {
        File file = new File(main.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the saved file keeps the exact
            // colours drawn; an existing file of the same name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void faceAndGenderDetectAnswersEachFaceWithItsBoxAndGender() throws Exception {
        File photo = save(picture(new int[]{LIGHT_SKIN, 40, 100, 180, 300}, new int[]{DARK_SKIN, 240, 120, 360, 280}),
                "two.png");
        DartReply reply = DartReply.call(dart, CHANNEL, "faceAndGenderDetect", args("sourcePath", photo.getPath()));
        Map<?, ?> result = (Map<?, ?>) reply.value;
        // The channel answers numbers as strings, so the counts are compared as text and the box
        // values are parsed with Float.parseFloat.
        assertEquals("400", result.get("imageWidth"));
        assertEquals("2", result.get("humanCount"));
        assertEquals(photo.getPath(), result.get("picUrl"));
        List<?> faces = (List<?>) result.get("faceInfoList");
        for (Object o : faces) {
            Map<?, ?> face = (Map<?, ?>) o;
            // The list order is not assumed; each face is matched to its oval by which half of the
            // picture its left edge falls in.
            boolean left = Float.parseFloat((String) face.get("left")) < 0.5f;
            // boxes are normalized to the picture; the light face reads female, the dark one male
            assertEquals(left ? 0.1f : 0.6f, Float.parseFloat((String) face.get("left")), 0.04f);
            assertEquals(left ? 0.5f : 0.4f, Float.parseFloat((String) face.get("height")), 0.04f);
            assertEquals(left ? "Female" : "Male", face.get("faceGender"));
            assertTrue(Float.parseFloat((String) face.get("score")) > 0.5f);
        }
    }

    @Test
    public void faceAndGenderDetectRefusesAMissingPathAndAPictureWithoutFace() throws Exception {
        // DartReply.call fails the test unless an answer comes, so both the missing-path case and
        // the no-face case must be answered with an error rather than left open.
        DartReply reply = DartReply.call(dart, CHANNEL, "faceAndGenderDetect", args("sourcePath", ""));
        assertEquals("detectFaceAndGender error sourcePath missing", reply.message);
        reply = DartReply.call(dart, CHANNEL, "faceAndGenderDetect",
                args("sourcePath", save(picture(), "empty.png").getPath()));
        assertEquals("detectFaceAndGender no face", reply.message);
    }

    @Test
    public void segmenterSplitsHairFromFaceAndJoinsThem() throws Exception {
        File photo = save(picture(new int[]{HAIR, 80, 40, 320, 200}, new int[]{LIGHT_SKIN, 100, 100, 300, 360}),
                "portrait.png");
        Map<MaskType, SegmentData> masks = new ImageFileTFFaceSegmenter().segment(photo).getSliceMap();
        RectF hair = masks.get(MaskType.HAIR).getRectF();
        RectF face = masks.get(MaskType.FACE).getRectF();
        RectF both = masks.get(MaskType.HAIR_AND_FACE).getRectF();
        assertEquals(0.1f, hair.top, 0.02f);
        assertEquals(0.25f, face.top, 0.02f);
        assertEquals(0.9f, face.bottom, 0.02f);
        assertEquals(new RectF(hair.left, hair.top, hair.right, face.bottom), both);
        // the face mask keeps only what is not hair; the joined mask keeps both
        Bitmap faceMask = masks.get(MaskType.FACE).getBitmap();
        Bitmap bothMask = masks.get(MaskType.HAIR_AND_FACE).getBitmap();
        // 15% of the height maps to y 60 in the 400-pixel picture: inside the hair, above the
        // skin; 3/4 of the height maps to y 300, inside the skin below the hair.
        int x = faceMask.getWidth() / 2, hairY = faceMask.getHeight() * 15 / 100;
        assertEquals(Color.BLACK, faceMask.getPixel(x, hairY));
        assertEquals(Color.WHITE, bothMask.getPixel(x, hairY));
        assertEquals(Color.WHITE, faceMask.getPixel(x, faceMask.getHeight() * 3 / 4));
    }

    @Test
    public void batchDetectorRunsTheLowestPriorityFirstAndTellsEachImageApart() throws Exception {
        // started signals that the blocker has entered the lambda, release lets it finish, and
        // done counts the three batch completions.
        CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1), done = new CountDownLatch(3);
        // blocker and none are both background-only pictures; the callbacks tell them apart by
        // identity (==), not by content.
        Bitmap blocker = picture(), face = picture(new int[]{LIGHT_SKIN, 100, 80, 300, 320}), none = picture();
        ImageMLKBatchFaceDetector<Bitmap> detector = new ImageMLKBatchFaceDetector<>(image -> {
            if (image == blocker) {
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            return image;
        }, 1);
        List<Object> order = Collections.synchronizedList(new ArrayList<>());
        detector.setHasFaceCallback((image, hasFace) -> {
            // The blocker is logged without its face result, since only the order in which it runs
            // matters.
            order.add(image == face ? "face:" + hasFace : image == none ? "none:" + hasFace : "blocker");
            return kotlin.Unit.INSTANCE;
        });
        detector.setCallback(new BatchProcessCallback<Bitmap>() {
            @Override
            public void onBatchComplete(List<? extends Bitmap> results, long recognitionTime) {
                done.countDown();
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        // The blocker must be running before the others are submitted, otherwise it could be
        // queued and ordered along with them.
        detector.submitBatch(Collections.singletonList(blocker), 0);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        detector.submitBatch(Collections.singletonList(face), 1);
        // Submitted after the face picture but with the lower priority value, so the expected
        // order puts it first.
        detector.submitBatch(Collections.singletonList(none), 0);
        // Gives both submissions time to be queued before the blocker is let go, so the run order
        // comes from priority rather than arrival.
        Thread.sleep(200);
        release.countDown();
        // the detector's tasks answer on the main looper
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds for all three batches; if they do not all finish, the order check
        // below fails instead of hanging.
        while (done.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(List.of("blocker", "none:false", "face:true"), order);
    }
}
