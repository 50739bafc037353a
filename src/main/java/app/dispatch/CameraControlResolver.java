/*
 * Adapts a Camera2CameraControl to CallbackToFutureAdapter: the attached completer and the control
 * go to one of three static Camera2CameraControl helpers, whose return value goes back to the
 * adapter.
 */
package app.dispatch;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class CameraControlResolver implements CallbackToFutureAdapter.Resolver {
    public final int kind;
    public final Camera2CameraControl control;

    public CameraControlResolver(Camera2CameraControl control, int kind) {
        this.kind = kind;
        this.control = control;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Only kinds 0 and 1 are matched; any other value uses the last helper.
        switch (this.kind) {
            case 0:
                return Camera2CameraControl.f(this.control, completer);
            case 1:
                return Camera2CameraControl.h(this.control, completer);
            default:
                return Camera2CameraControl.e(this.control, completer);
        }
    }
}
