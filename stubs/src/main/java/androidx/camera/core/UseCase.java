// Stand-in for CameraX's UseCase (CameraX not served; the camera is a device): something a camera feeds
// frames to once it is bound.
package androidx.camera.core;

import android.graphics.Bitmap;

public abstract class UseCase {
    /**
     * Stand-in device hook: the bound camera hands over one frame (the picture, and the clockwise
     * rotation that makes it upright).
     */
    public abstract void deliverFrame(Bitmap frame, int rotationDegrees);
}
