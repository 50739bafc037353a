// Stand-in for CameraX's ImageProxy (not served): one camera frame handed to an analyzer; the analyzer
// must close it before the next frame is delivered.
package androidx.camera.core;

import android.graphics.Bitmap;

public interface ImageProxy extends AutoCloseable {
    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    /** The frame as a bitmap, not rotated. */
    Bitmap toBitmap();

    @Override
    void close();
}
