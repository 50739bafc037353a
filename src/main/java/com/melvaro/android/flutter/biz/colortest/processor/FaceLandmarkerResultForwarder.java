/*
 * Turns each face-landmarker output into one of two listener callbacks. If at least one face was
 * found, onResults gets a bundle of the result, its latency, the input image's height and width,
 * and the helper's running mode; if none was found, onEmpty is called. The listener is read from
 * the helper on every call, so a frame that arrives while no listener is set is skipped.
 */
package com.melvaro.android.flutter.biz.colortest.processor;

import android.os.SystemClock;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.OutputHandler;
import com.google.mediapipe.tasks.core.TaskResult;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarkerResult;

import java.util.Objects;

// Forwards face landmarker results to the helper's listener as a ResultBundle
public final class FaceLandmarkerResultForwarder implements OutputHandler.ResultListener {
    public final FaceLandmarkerHelper helper;
    public FaceLandmarkerResultForwarder(FaceLandmarkerHelper helper) {
        this.helper = helper;
    }

    @Override public final void run(TaskResult taskResult, Object inputObject) {
        FaceLandmarkerResult landmarkResult = (FaceLandmarkerResult)taskResult;
        MPImage input = (MPImage)inputObject;
        // The helper is fixed at construction, so a null helper fails here with an exception
        // before any listener is reached.
        Objects.requireNonNull(helper);
        if (landmarkResult.faceLandmarks().size() > 0) {
            // Latency is the uptime clock now minus the result's timestamp, for example 1035 minus
            // 1000 gives 35 ms.
            long inferenceTime = SystemClock.uptimeMillis() - landmarkResult.timestampMs();
            FaceLandmarkerHelper.LandmarkerListener listener = helper.landmarkerListener;
            if (listener != null) {
                listener.onResults(new FaceLandmarkerHelper.ResultBundle(landmarkResult, inferenceTime, input.getHeight(), input.getWidth(), helper.runningMode));
            }
        } else {
            FaceLandmarkerHelper.LandmarkerListener listener = helper.landmarkerListener;
            if (listener != null) {
                listener.onEmpty();
            }
        }
    }
}
