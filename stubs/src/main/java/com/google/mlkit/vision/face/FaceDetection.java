// Stand-in for ML Kit face detection (not served): hands out detector clients.
package com.google.mlkit.vision.face;

import androidx.annotation.NonNull;

public class FaceDetection {
    private FaceDetection() {
    }

    /** A detector with the default options. */
    @NonNull
    public static FaceDetector getClient() {
        return new FaceDetector();
    }
}
