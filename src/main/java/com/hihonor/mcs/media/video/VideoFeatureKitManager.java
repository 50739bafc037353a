/*
 * Process-wide singleton shared by the video clients. It checks that the media engine package is
 * installed at a new enough version, binds named services in that package, and forwards integer
 * result codes to one IVideoServiceCallback. Three separate static locks guard binding, instance
 * creation and callback delivery.
 */
package com.hihonor.mcs.media.video;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.util.Log;

public class VideoFeatureKitManager {
    public static final Object bindLock = new Object();

    /**
     * Set by HnVideoClient's constructor; while it is null, notifyResult drops every code.
     */
    public IVideoServiceCallback callback = null;
    public static final Object callbackLock = new Object();
    public static VideoFeatureKitManager instance = null;
    public static final Object initLock = new Object();

    /**
     * Returns true only when the package exists with a versionCode of at least 1000001300. For
     * example, 1000001299 gives false and 1000001300 gives true. A missing package or a null
     * PackageManager also gives false.
     */
    public static boolean isVideoKitSupported(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Log.e("VideoKit.FeatureKitManager", "packageManager is null");
            return false;
        }
        try {
            if (packageManager.getPackageInfo("com.hihonor.android.magicx.media.audioengine", 0).versionCode < 1000001300L) {
                Log.e("VideoKit.FeatureKitManager", "found package: com.hihonor.android.magicx.media.audioengine");
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            Log.e("VideoKit.FeatureKitManager", "isVideoKitSupport ,NameNotFoundException");
            return false;
        }
    }

    /**
     * A null context returns without binding and without any result code. The service class name
     * chooses which service in the package is bound, and the outcome arrives through the given
     * connection.
     */
    public void bindKitService(Context context, ServiceConnection serviceConnection, String serviceClassName) {
        synchronized (bindLock) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClassName("com.hihonor.android.magicx.media.audioengine", serviceClassName);
            try {
                // A SecurityException is only logged, so the caller then receives no result code.
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                Log.e("VideoKit.FeatureKitManager", "bindService, SecurityException, " + e.getMessage());
            }
        }
    }

    /**
     * Creation under initLock means concurrent first calls all receive the same instance.
     */
    public static VideoFeatureKitManager getInstance() {
        synchronized (initLock) {
            if (instance == null) {
                instance = new VideoFeatureKitManager();
            }
            return instance;
        }
    }

    /**
     * The callback runs while callbackLock is held, so codes from binder threads and app threads
     * are delivered one at a time; a callback that calls notifyResult on the same thread can
     * re-enter because Java monitors are reentrant.
     */
    public void notifyResult(int resultCode) {
        synchronized (callbackLock) {
            if (this.callback != null) {
                this.callback.onResult(resultCode);
            }
        }
    }
}
