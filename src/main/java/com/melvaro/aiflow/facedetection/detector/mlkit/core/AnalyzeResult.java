/*
 * Pairs an analyzed bitmap with the detection value produced for it, both fixed at construction.
 */
package com.melvaro.aiflow.facedetection.detector.mlkit.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class AnalyzeResult<T> {

    public final Bitmap bitmap;

    public final T value;

    public AnalyzeResult(@NonNull Bitmap bitmap, @NonNull T value) {
        this.bitmap = bitmap;
        this.value = value;
    }
}
