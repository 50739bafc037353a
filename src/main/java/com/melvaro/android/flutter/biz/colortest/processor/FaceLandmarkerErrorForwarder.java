package com.melvaro.android.flutter.biz.colortest.processor;

import com.google.mediapipe.tasks.core.ErrorListener;

// Forwards MediaPipe task errors to the helper's landmarker listener
public final class FaceLandmarkerErrorForwarder implements ErrorListener {
    public final FaceLandmarkerHelper helper;
    public FaceLandmarkerErrorForwarder(FaceLandmarkerHelper helper) {
        this.helper = helper;
    }

    /**
     * Errors are dropped when no listener is set. A null message is replaced with a fixed text, so
     * the listener always receives a non-null string.
     */
    @Override public final void onError(RuntimeException runtimeException) {
        FaceLandmarkerHelper.LandmarkerListener landmarkerListener = helper.landmarkerListener;
        if (landmarkerListener != null) {
            String str = runtimeException.getMessage();
            if (str == null) {
                str = "An unknown error has occurred";
            }
            // Mask 2 leaves the second parameter at its declared default, so the 0 passed here is
            // ignored.
            FaceLandmarkerHelper.LandmarkerListener.DefaultImpls.onError$default(landmarkerListener, str, 0, 2, null);
        }
    }
}
