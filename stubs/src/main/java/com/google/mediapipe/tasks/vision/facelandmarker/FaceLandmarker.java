// Stand-in for MediaPipe's FaceLandmarker (not served; an engine, the model is not run): faces are found
// as skin-tone regions (SkinToneFaceFinder), and each gets the 478 landmarks laid out in its bounds: the
// face-oval points on the region's ellipse, a few named points (nose, lips, cheeks, forehead, chin, irises)
// where a face has them, and the rest spread evenly inside.
package com.google.mediapipe.tasks.vision.facelandmarker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;

import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.framework.image.BitmapExtractor;
import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.components.containers.Connection;
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.ErrorListener;
import com.google.mediapipe.tasks.core.OutputHandler;
import com.google.mediapipe.tasks.core.TaskRunner;
import com.google.mediapipe.tasks.vision.core.RunningMode;
import com.google.mlkit.vision.face.SkinToneFaceFinder;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FaceLandmarker implements Closeable {
    private static final int LANDMARKS = 478;
    /** The face-oval landmark indices, clockwise from the top of the forehead. */
    private static final int[] FACE_OVAL = {10, 338, 297, 332, 284, 251, 389, 356, 454, 323, 361, 288, 397, 365,
            379, 378, 400, 377, 152, 148, 176, 149, 150, 136, 172, 58, 132, 93, 234, 127, 162, 21, 54, 103, 67, 109};
    /** Named points {index, x, y}, x and y relative to the face bounds. */
    private static final float[][] NAMED = {
            {9, .5f, .22f}, {168, .5f, .38f}, {6, .5f, .42f}, {197, .5f, .47f}, {4, .5f, .58f}, {1, .5f, .6f},
            {0, .5f, .74f}, {13, .5f, .78f}, {14, .5f, .8f}, {16, .5f, .85f}, {17, .5f, .88f},
            {61, .36f, .78f}, {291, .64f, .78f}, {33, .22f, .4f}, {133, .42f, .4f}, {362, .58f, .4f}, {263, .78f, .4f},
            {50, .25f, .62f}, {280, .75f, .62f}, {119, .3f, .55f}, {101, .27f, .6f}, {36, .33f, .64f},
            {348, .7f, .55f}, {330, .73f, .6f}, {266, .67f, .64f}, {468, .32f, .4f}, {473, .68f, .4f}};
    private static final float IRIS_RADIUS = .03f;

    /**
     * MediaPipe's connector set also joins the lips, eyes, brows and irises, but this stub's set
     * is only the face-oval loop.
     */
    public static final Set<Connection> FACE_LANDMARKS_CONNECTORS = loop(FACE_OVAL);
    public static final Set<Connection> FACE_LANDMARKS_RIGHT_IRIS = loop(new int[]{469, 470, 471, 472});
    public static final Set<Connection> FACE_LANDMARKS_LEFT_IRIS = loop(new int[]{474, 475, 476, 477});

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mediapipe-face-landmarker");
        t.setDaemon(true);
        return t;
    });

    private final FaceLandmarkerOptions options;
    private final OutputHandler<FaceLandmarkerResult, MPImage> outputHandler = new OutputHandler<>();
    private volatile boolean closed;

    private FaceLandmarker(FaceLandmarkerOptions options) {
        this.options = options;
        outputHandler.setResultListener(options.resultListener);
        outputHandler.setErrorListener(options.errorListener);
    }

    private static Set<Connection> loop(int[] indices) {
        Set<Connection> set = new LinkedHashSet<>();
        for (int i = 0; i < indices.length; i++) {
            set.add(Connection.create(indices[i], indices[(i + 1) % indices.length]));
        }
        return Collections.unmodifiableSet(set);
    }

    public static FaceLandmarker createFromOptions(Context context, FaceLandmarkerOptions options) {
        if ((options.runningMode == RunningMode.LIVE_STREAM) != (options.resultListener != null)) {
            throw new IllegalArgumentException("The face landmarker needs a result listener in, and only in, the live stream mode.");
        }
        return new FaceLandmarker(options);
    }

    /** For RunningMode.IMAGE. */
    public FaceLandmarkerResult detect(MPImage image) {
        requireMode(RunningMode.IMAGE);
        return landmarks(image, SystemClock.uptimeMillis());
    }

    /** For RunningMode.VIDEO. */
    public FaceLandmarkerResult detectForVideo(MPImage image, long timestampMs) {
        // MediaPipe throws when a video or live-stream timestamp is not greater than the last one,
        // but this stub never checks timestamp order.
        requireMode(RunningMode.VIDEO);
        return landmarks(image, timestampMs);
    }

    /** For RunningMode.LIVE_STREAM: the result reaches the result listener on the landmarker's thread. */
    public void detectAsync(MPImage image, long timestampMs) {
        requireMode(RunningMode.LIVE_STREAM);
        WORKER.execute(() -> {
            if (closed) {
                return;
            }
            List<Packet> packets;
            try {
                packets = Arrays.asList(new Packet(landmarks(image, timestampMs), timestampMs), new Packet(image, timestampMs));
            } catch (RuntimeException e) {
                if (options.errorListener != null) {
                    options.errorListener.onError(e);
                }
                return;
            }
            TaskRunner.a(outputHandler, null, packets);
        });
    }

    @Override
    public void close() {
        closed = true;
    }

    private void requireMode(RunningMode mode) {
        if (closed) {
            throw new IllegalStateException("The face landmarker is closed.");
        }
        if (options.runningMode != mode) {
            throw new IllegalStateException("Task is not initialized with the " + mode + " mode. Current running mode:" + options.runningMode);
        }
    }

    private FaceLandmarkerResult landmarks(MPImage image, long timestampMs) {
        Bitmap bitmap = BitmapExtractor.extract(image);
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        List<List<NormalizedLandmark>> faces = new ArrayList<>();
        for (SkinToneFaceFinder.Region region : SkinToneFaceFinder.find(bitmap)) {
            if (faces.size() >= options.numFaces) {
                break;
            }
            Rect b = region.bounds;
            float[][] rel = layout();
            List<NormalizedLandmark> list = new ArrayList<>(LANDMARKS);
            for (float[] p : rel) {
                // Depth is always 0 here, whereas MediaPipe gives each landmark a relative z.
                list.add(NormalizedLandmark.create((b.left + p[0] * b.width()) / w, (b.top + p[1] * b.height()) / h, 0f));
            }
            faces.add(list);
        }
        return FaceLandmarkerResult.create(faces, timestampMs);
    }

    /** Landmark positions relative to the face bounds (0..1). */
    private static float[][] layout() {
        float[][] rel = new float[LANDMARKS][];
        double golden = Math.PI * (3 - Math.sqrt(5));
        for (int i = 0; i < LANDMARKS; i++) {
            double r = 0.85 * Math.sqrt((i + 0.5) / LANDMARKS), a = i * golden;
            rel[i] = new float[]{(float) (0.5 + 0.5 * r * Math.cos(a)), (float) (0.5 + 0.5 * r * Math.sin(a))};
        }
        for (int k = 0; k < FACE_OVAL.length; k++) {
            double a = 2 * Math.PI * k / FACE_OVAL.length;
            rel[FACE_OVAL[k]] = new float[]{(float) (0.5 + 0.5 * Math.sin(a)), (float) (0.5 - 0.5 * Math.cos(a))};
        }
        for (float[] n : NAMED) {
            rel[(int) n[0]] = new float[]{n[1], n[2]};
        }
        for (int eye : new int[]{468, 473}) {
            float[] c = rel[eye];
            rel[eye + 1] = new float[]{c[0] + IRIS_RADIUS, c[1]};
            rel[eye + 2] = new float[]{c[0], c[1] - IRIS_RADIUS};
            rel[eye + 3] = new float[]{c[0] - IRIS_RADIUS, c[1]};
            rel[eye + 4] = new float[]{c[0], c[1] + IRIS_RADIUS};
        }
        return rel;
    }

    public static final class FaceLandmarkerOptions {
        final RunningMode runningMode;
        final int numFaces;
        final OutputHandler.ResultListener<FaceLandmarkerResult, MPImage> resultListener;
        final ErrorListener errorListener;

        private FaceLandmarkerOptions(Builder builder) {
            this.runningMode = builder.runningMode;
            this.numFaces = builder.numFaces;
            this.resultListener = builder.resultListener;
            this.errorListener = builder.errorListener;
        }

        public static Builder builder() {
            return new Builder();
        }

        /** Options the stand-in keeps but does not use (model, confidences, blendshapes) are accepted too. */
        public static final class Builder {
            private RunningMode runningMode = RunningMode.IMAGE;
            private int numFaces = 1;
            private OutputHandler.ResultListener<FaceLandmarkerResult, MPImage> resultListener;
            private ErrorListener errorListener;

            /**
             * The model path and delegate are discarded, while MediaPipe loads and runs that
             * model.
             */
            public Builder setBaseOptions(BaseOptions baseOptions) {
                return this;
            }

            public Builder setRunningMode(RunningMode runningMode) {
                this.runningMode = runningMode;
                return this;
            }

            public Builder setNumFaces(Integer numFaces) {
                this.numFaces = numFaces;
                return this;
            }

            /**
             * These three confidence thresholds have no effect in this stub, unlike MediaPipe,
             * where they filter detection and tracking.
             */
            public Builder setMinFaceDetectionConfidence(Float confidence) {
                return this;
            }

            public Builder setMinFacePresenceConfidence(Float confidence) {
                return this;
            }

            public Builder setMinTrackingConfidence(Float confidence) {
                return this;
            }

            /**
             * Blendshapes are never produced, even when they are requested.
             */
            public Builder setOutputFaceBlendshapes(Boolean output) {
                return this;
            }

            public Builder setResultListener(OutputHandler.ResultListener<FaceLandmarkerResult, MPImage> resultListener) {
                this.resultListener = resultListener;
                return this;
            }

            public Builder setErrorListener(ErrorListener errorListener) {
                this.errorListener = errorListener;
                return this;
            }

            public FaceLandmarkerOptions build() {
                return new FaceLandmarkerOptions(this);
            }
        }
    }
}
