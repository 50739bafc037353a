/*
 * Adapts a MediaPipe error callback to the helper's listener: if a listener is registered at the
 * moment of the error, it gets a text message and a fixed error code, and otherwise the error is
 * dropped without effect.
 */
package com.melvaro.android.flutter.biz.colortest.processor;

import com.google.mediapipe.tasks.core.ErrorListener;

// Forwards MediaPipe task errors to the helper's landmarker listener
public final class FaceLandmarkerErrorForwarder implements ErrorListener {
    public final FaceLandmarkerHelper helper;
    public FaceLandmarkerErrorForwarder(FaceLandmarkerHelper helper) {
        this.helper = helper;
    }

    @Override public final void onError(RuntimeException runtimeException) {
        FaceLandmarkerHelper.LandmarkerListener landmarkerListener = helper.landmarkerListener;
        if (landmarkerListener != null) {
            String message = runtimeException.getMessage();
            // An exception may carry no message, so a fixed text replaces null and the listener
            // always receives a string.
            if (message == null) {
                message = "An unknown error has occurred";
            }
            // The error code is the declared default, OTHER_ERROR.
            landmarkerListener.onError(message, FaceLandmarkerHelper.OTHER_ERROR);
        }
    }
}
