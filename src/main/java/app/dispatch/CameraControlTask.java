/*
 * Defers work on a Camera2CameraControl: the constructor stores the control, a future completer
 * and a kind, and run later passes control and completer to one of three static
 * Camera2CameraControl helpers picked by kind.
 */
package app.dispatch;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class CameraControlTask implements Runnable {
    public final int kind;
    public final Camera2CameraControl control;
    public final CallbackToFutureAdapter.Completer completer;

    public CameraControlTask(Camera2CameraControl camera2CameraControl, CallbackToFutureAdapter.Completer completer, int i) {
        this.kind = i;
        this.control = camera2CameraControl;
        this.completer = completer;
    }

    @Override
    public final void run() {
        // Kinds other than 0 and 1, negatives included, all reach the default helper, so no kind
        // is rejected.
        switch (this.kind) {
            case 0:
                Camera2CameraControl.c(this.control, this.completer);
                return;
            case 1:
                Camera2CameraControl.a(this.control, this.completer);
                return;
            default:
                Camera2CameraControl.b(this.control, this.completer);
                return;
        }
    }
}
