// Stand-in for MediaPipe's FaceLandmarkerResult (not served): the landmarks of each detected face.
package com.google.mediapipe.tasks.vision.facelandmarker;

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.core.TaskResult;

import java.util.List;

/**
 * Unlike MediaPipe's result, this stub has no blendshapes or transformation matrices, only
 * landmarks and a timestamp.
 */
public final class FaceLandmarkerResult implements TaskResult {
    private final List<List<NormalizedLandmark>> faceLandmarks;
    private final long timestampMs;

    private FaceLandmarkerResult(List<List<NormalizedLandmark>> faceLandmarks, long timestampMs) {
        this.faceLandmarks = faceLandmarks;
        this.timestampMs = timestampMs;
    }

    public static FaceLandmarkerResult create(List<List<NormalizedLandmark>> faceLandmarks, long timestampMs) {
        return new FaceLandmarkerResult(faceLandmarks, timestampMs);
    }

    public List<List<NormalizedLandmark>> faceLandmarks() {
        return faceLandmarks;
    }

    @Override
    public long timestampMs() {
        return timestampMs;
    }
}
