// Stand-in for the mPaaS scan SDK (not served): the scan service over the camera (a device: frames and
// pictures come from the caller through MPaasScanServiceImpl.deliverFrame); QR decoding is handed to ZXing.
package com.alipay.mobile.bqcscanservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Map;

/**
 * A recognizer the service runs on each preview frame: c = init, f = process a frame, e = process a picture,
 * d = hand a result on (true when it was taken), i = set the result callback, a = destroy, k = start.
 */
public abstract class BQCScanEngine {
    /** Marker for the callback an engine reports to. */
    public interface EngineCallback {
    }

    public abstract void a();

    public abstract boolean c(Context context, Map<String, Object> params);

    public abstract boolean d(BQCScanResult result);

    public abstract BQCScanResult e(Bitmap bitmap);

    public abstract BQCScanResult f(byte[] data, Camera camera, Rect region, Camera.Size size, int format);

    public abstract void i(EngineCallback callback);

    public abstract void k();
}
