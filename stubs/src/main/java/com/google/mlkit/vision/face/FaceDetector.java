// Stand-in for ML Kit's face detector (not served; an engine): finds faces as skin-tone regions of the
// image (SkinToneFaceFinder) on a background thread and delivers them through a Task.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceDetector implements Closeable {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mlkit-face-detector");
        t.setDaemon(true);
        return t;
    });

    private volatile boolean closed;

    FaceDetector() {
    }

    /** Detects faces in the image turned upright; the task fails once the detector is closed. */
    @NonNull
    public Task<List<Face>> process(@NonNull InputImage image) {
        TaskCompletionSource<List<Face>> source = new TaskCompletionSource<>();
        WORKER.execute(() -> {
            if (closed) {
                source.setException(new IllegalStateException("This detector is already closed!"));
                return;
            }
            try {
                Bitmap bitmap = image.getBitmapInternal();
                if (image.getRotationDegrees() != 0) {
                    Matrix m = new Matrix();
                    m.postRotate(image.getRotationDegrees());
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
                }
                List<Face> faces = new ArrayList<>();
                for (SkinToneFaceFinder.Region region : SkinToneFaceFinder.find(bitmap)) {
                    faces.add(new Face(region.bounds, region.roll));
                }
                source.setResult(faces);
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    @Override
    public void close() {
        closed = true;
    }
}
