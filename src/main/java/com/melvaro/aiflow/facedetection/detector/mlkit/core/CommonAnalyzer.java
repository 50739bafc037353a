/*
 * Runs detection on bitmaps one at a time and drops frames that arrive while a previous frame is
 * still in progress. analyze enqueues a frame only when the queued flag is clear and then sets the
 * flag. It wraps the polled bitmap as an InputImage with rotation 0 and passes it to the
 * subclass's detect task. Both completion callbacks notify the listener and then clear the flag,
 * so the next frame is accepted.
 */
package com.melvaro.aiflow.facedetection.detector.mlkit.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CommonAnalyzer<T> implements Analyzer<T> {

    public final Queue<Bitmap> pendingBitmaps = new ConcurrentLinkedQueue<>();

    public final AtomicBoolean queued = new AtomicBoolean(false);

    @Override
    public void analyze(@NonNull Bitmap bitmap, @NonNull OnAnalyzeListener<T> onAnalyzeListener) {
        // 上一帧未处理完时不再接收新帧
        if (!queued.get()) {
            pendingBitmaps.add(bitmap);
            queued.set(true);
        }

        // When a frame was dropped, nothing was enqueued, so poll normally returns null and the
        // call ends without notifying the listener.
        Bitmap bmp = pendingBitmaps.poll();
        if (bmp == null) return;

        InputImage inputImage = InputImage.fromBitmap(bmp, 0);
        detect(inputImage)
            .addOnSuccessListener(result -> {
                onAnalyzeListener.onSuccess(new AnalyzeResult<>(bmp, result));
                // The flag is cleared only after the listener returns, so frames arriving during
                // the callback are still dropped.
                queued.set(false);
            })
            .addOnFailureListener(e -> {
                onAnalyzeListener.onFailure(e);
                queued.set(false);
            });
    }

    @NonNull
    public abstract Task<T> detect(@NonNull InputImage inputImage);
}
