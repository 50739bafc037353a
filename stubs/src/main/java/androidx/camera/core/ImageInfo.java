// Stand-in for CameraX's ImageInfo (not served): metadata of one camera frame.
package androidx.camera.core;

public interface ImageInfo {
    long getTimestamp();

    /** Clockwise rotation that makes the frame upright. */
    int getRotationDegrees();
}
