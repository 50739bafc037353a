// Stand-in for CameraX's Preview (not served; the camera is a device): shows each frame through its
// surface provider.
package androidx.camera.core;

import android.graphics.Bitmap;

public final class Preview extends UseCase {
    /** Receives the frames to show (the stand-in passes bitmaps instead of surface requests). */
    public interface SurfaceProvider {
        void onFrame(Bitmap frame, int rotationDegrees);
    }

    private volatile SurfaceProvider surfaceProvider;

    private Preview() {
    }

    /** A null provider stops the preview. */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    @Override
    public void deliverFrame(Bitmap frame, int rotationDegrees) {
        SurfaceProvider provider = surfaceProvider;
        if (provider != null) {
            provider.onFrame(frame, rotationDegrees);
        }
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
