/*
 * Defers passing one boolean to a receiver chosen by kind: a Camera2CameraControl helper, a
 * VideoCapture helper with a MediaCodec, an audio event dispatcher's listener, or a FlutterView
 * helper. The receiver is stored untyped, so its runtime type must match kind; run casts it and a
 * mismatch throws ClassCastException.
 */
package app.dispatch;

import android.media.MediaCodec;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.core.VideoCapture;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.util.Util;

import io.flutter.embedding.android.FlutterView;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final boolean flag;
    public final Object target;

    public DispatchRunnable(Object obj, boolean enabled, int kind) {
        this.kind = kind;
        this.target = obj;
        this.flag = enabled;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Camera2CameraControl.g((Camera2CameraControl) this.target, this.flag);
                return;
            case 1:
                VideoCapture.c(this.flag, (MediaCodec) this.target);
                return;
            case 2:
                // Case 2 calls the dispatcher's listener directly on whichever thread runs this
                // task, reporting the skip-silence setting as flag.
                AudioRendererEventListener.EventDispatcher eventDispatcher = (AudioRendererEventListener.EventDispatcher) this.target;
                boolean enabled = this.flag;
                AudioRendererEventListener audioRendererEventListener = eventDispatcher.listener;
                int sdkInt = Util.SDK_INT;
                audioRendererEventListener.onSkipSilenceEnabledChanged(enabled);
                return;
            default:
                FlutterView.a((FlutterView) this.target, this.flag);
                return;
        }
    }

    /**
     * Shortcut for kind 1, the same as the general constructor with a MediaCodec target.
     */
    public DispatchRunnable(boolean enabled, MediaCodec mediaCodec) {
        this.kind = 1;
        this.flag = enabled;
        this.target = mediaCodec;
    }
}
