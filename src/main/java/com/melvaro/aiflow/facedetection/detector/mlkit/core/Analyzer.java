/*
 * Asynchronous bitmap analysis: an implementation reports either a result pairing the bitmap with
 * its value or a possibly null exception through the listener.
 */
package com.melvaro.aiflow.facedetection.detector.mlkit.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Analyzer<T> {

    void analyze(@NonNull Bitmap bitmap, @NonNull OnAnalyzeListener<T> onAnalyzeListener);

    interface OnAnalyzeListener<T> {

        void onSuccess(@NonNull AnalyzeResult<T> result);

        void onFailure(@Nullable Exception e);
    }
}
