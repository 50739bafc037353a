/*
 * Scan engine that hands raw camera preview frames to a listener instead of decoding them itself.
 * A listener is parked in the static weak reference pendingListener, then c() moves it into the
 * instance field and clears the reference. f() passes each frame to that listener and always
 * returns null, so this engine never reports a result itself. a() drops both references; bitmap
 * decoding, result checks and the callback hook do nothing.
 */
package com.youku.ribut.demo.scan.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanResult;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ARBQCScanEngine extends BQCScanEngine {
    public ARBQCScanEngine() {

    }

    public OrignDataListener listener = null;

    /**
     * Static slot filled before the engine is initialized; being weak, it does not keep the
     * listener alive if nothing else holds it.
     */
    public static WeakReference<OrignDataListener> pendingListener;

    @Override
    public void a() {
        listener = null;
        if (pendingListener != null) {
            pendingListener.clear();
        }
    }

    @Override
    public void k() {

    }

    @Override
    public boolean c(Context context, Map<String, Object> map) {
        // Taking the listener only when the reference still resolves leaves any previously held
        // listener in place if the pending one was collected.
        if (pendingListener != null && pendingListener.get() != null) {
            listener = pendingListener.get();
            pendingListener.clear();
        }
        return true;
    }

    @Override
    public BQCScanResult e(Bitmap bitmap) {
        return null;
    }

    @Override
    public BQCScanResult f(byte[] data, Camera camera, Rect region, Camera.Size size, int format) {
        if (listener != null) {
            // The value process returns is ignored, and f returns null whatever the listener does.
            listener.process(data, camera, region, size, format);
        }
        return null;
    }

    @Override
    public boolean d(BQCScanResult bqcScanResult) {
        return false;
    }

    @Override
    public void i(EngineCallback callback) {

    }

    public interface OrignDataListener {
        BQCScanResult process(byte[] data, Camera camera, Rect region, Camera.Size size, int format);
    }

}
