// Stand-in for CameraX's Camera (not served): the handle bindToLifecycle returns; callers use no members.
package androidx.camera.core;

public interface Camera {
}
