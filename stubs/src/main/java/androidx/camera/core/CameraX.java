// Stand-in for CameraX's CameraX instance (not served; the camera is a device): the process's camera
// stack, initialised once by ProcessCameraProvider.
package androidx.camera.core;

public final class CameraX {
}
