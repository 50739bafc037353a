/*
 * Connects to a remote light-info service and lets the app put a SurfaceView into HDR or color
 * mode and receive brightness updates. The constructor builds a ServiceConnection and a
 * DeathRecipient. HnVideoClient.createFeatureKit hands the connection to
 * VideoFeatureKitManager.bindKitService, and onServiceConnected then inits the service with the
 * package name, links the death recipient and reports code 6. Every public operation first checks
 * connected and reports 7 when it is false, so none of them does anything until the connection
 * callback has run. The binder callbacks write connected, lightInfoService and serviceBinder, and
 * the public methods read them; the only feedback to the app is integer codes through the shared
 * manager.
 */
package com.hihonor.mcs.media.video;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import com.hihonor.android.magicx.media.audioengine.IHnLightInfoCallBack;
import com.hihonor.android.magicx.media.audioengine.IHnLightInfoService;

import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

public class HdrLightnessClient extends VideoFeaturesKit {
    private static final String TAG = "VideoKit.HdrLightnessClient";
    /**
     * Becomes true just before init and stays true until init fails, the service disconnects or
     * its process dies; every public method is gated on it.
     */
    public boolean connected;
    public Context context;
    public IBinder.DeathRecipient deathRecipient;
    public OnLightnessChangedListener lightnessListener;
    /**
     * Assigned on each connection and not cleared on disconnect or death, so it can be non-null
     * while connected is false.
     */
    public IHnLightInfoService lightInfoService;
    /**
     * Process-wide singleton, so codes sent here reach the same IVideoServiceCallback that
     * HnVideoClient installed.
     */
    public VideoFeatureKitManager kitManager;
    /**
     * Kept so that binderDied can unlink the death recipient from the same binder it was linked
     * to.
     */
    public IBinder serviceBinder;
    public ServiceConnection serviceConnection;

    /**
     * useColorMode is static, so one setting is shared by every client in the process;
     * enableHdrOrColorMode reads this static field, not anything on the object passed in.
     */
    public static class Options {
        public static boolean useColorMode;
    }

    public HdrLightnessClient(Context context) {
        this.kitManager = null;
        this.serviceBinder = null;
        this.connected = false;
        this.lightnessListener = null;
        // Runs when the service process dies: it unlinks itself, clears connected, reports 9 and
        // drops the binder, so later calls report 7 until a new connection arrives.
        this.deathRecipient = new IBinder.DeathRecipient() {
            @Override // android.os.IBinder.DeathRecipient
            public void binderDied() {
                Log.e(HdrLightnessClient.TAG, "binderDied");
                HdrLightnessClient hdrLightnessClient = HdrLightnessClient.this;
                hdrLightnessClient.serviceBinder.unlinkToDeath(hdrLightnessClient.deathRecipient, 0);
                HdrLightnessClient.this.connected = false;
                HdrLightnessClient.this.kitManager.notifyResult(9);
                HdrLightnessClient.this.serviceBinder = null;
            }
        };
        this.serviceConnection = new ServiceConnection() {
            @Override // android.content.ServiceConnection
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // asInterface yields null for a null binder, and in that case no result code is
                // sent at all.
                HdrLightnessClient.this.lightInfoService = IHnLightInfoService.Stub.asInterface(iBinder);
                if (HdrLightnessClient.this.lightInfoService != null) {
                    // Must be true before init, because the guard below requires it. A failed init
                    // clears it again and reports code 4 instead of 6.
                    HdrLightnessClient.this.connected = true;
                    String packageName = HdrLightnessClient.this.context.getPackageName();
                    try {
                        if (HdrLightnessClient.this.lightInfoService != null && HdrLightnessClient.this.connected) {
                            HdrLightnessClient.this.lightInfoService.init(packageName);
                        }
                    } catch (RemoteException e) {
                        Log.e(HdrLightnessClient.TAG, "isSupported,RemoteException ex :" + e.getMessage());
                        HdrLightnessClient.this.connected = false;
                        HdrLightnessClient.this.kitManager.notifyResult(4);
                        return;
                    }
                    // Stored before linking so that a death arriving right after linkToDeath finds
                    // the binder to unlink.
                    HdrLightnessClient.this.serviceBinder = iBinder;
                    if (iBinder != null) {
                        try {
                            iBinder.linkToDeath(HdrLightnessClient.this.deathRecipient, 0);
                        } catch (RemoteException e2) {
                            // A failed link does not return, so the caller receives 4 and then 6,
                            // with connected still true.
                            HdrLightnessClient.this.kitManager.notifyResult(4);
                            Log.e(HdrLightnessClient.TAG, "serviceLinkToDeath, RemoteException ex : " + e2.getMessage());
                        }
                    }
                    HdrLightnessClient.this.kitManager.notifyResult(6);
                }
            }

            @Override // android.content.ServiceConnection
            public void onServiceDisconnected(ComponentName componentName) {
                // The proxy is kept and only connected is cleared, so public methods report 7;
                // code 10 tells the app about the disconnect.
                HdrLightnessClient.this.connected = false;
                if (HdrLightnessClient.this.kitManager != null) {
                    HdrLightnessClient.this.kitManager.notifyResult(10);
                }
            }
        };
        this.kitManager = VideoFeatureKitManager.getInstance();
        this.context = context;
    }

    /**
     * Checks permission, sets extension flag 128 on the surface through reflection, then calls
     * disableHdr. Reflection and remote failures are only logged, and no code is sent for them.
     */
    public void enableHdrOnSurface(SurfaceView surfaceView) {
        if (!this.connected) {
            this.kitManager.notifyResult(7);
            return;
        }
        try {
            // A denial reports 8 and leaves the surface untouched; with a null proxy the check is
            // skipped and the flag is still set.
            if (this.lightInfoService != null && !this.lightInfoService.checkPermission()) {
                this.kitManager.notifyResult(8);
                return;
            }
            // Looked up by name at runtime; where the class is absent, ClassNotFoundException is
            // only logged.
            Class<?> cls = Class.forName("com.hihonor.android.view.SurfaceViewEx");
            // A fresh SurfaceViewEx instance is made on each call, and setExtensionLayerFlag is
            // invoked on it with the surface and the flag value.
            cls.getMethod("setExtensionLayerFlag", SurfaceView.class, Integer.TYPE).invoke(cls.newInstance(), surfaceView, 128);
            // disableHdr repeats the connected check and handles its own RemoteException, so a
            // failure there does not reach the catch blocks below.
            disableHdr();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException ex: " + e.getMessage());
        } catch (InvocationTargetException e2) {
            Log.e(TAG, "InvocationTargetException ex: " + e2.getMessage());
        } catch (NoSuchMethodException e3) {
            Log.e(TAG, "NoSuchMethodException ex: " + e3.getMessage());
        } catch (IllegalAccessException e4) {
            Log.e(TAG, "IllegalAccessException ex: " + e4.getMessage());
        } catch (InstantiationException e5) {
            Log.e(TAG, "InstantiationException ex: " + e5.getMessage());
        } catch (RemoteException e6) {
            Log.e(TAG, "RemoteException ex: " + e6.getMessage());
        }
    }

    /**
     * Asks the service to leave HDR mode; no code is sent on success, and a RemoteException is
     * only logged.
     */
    public void disableHdr() {
        if (!this.connected) {
            this.kitManager.notifyResult(7);
            return;
        }
        try {
            if (this.lightInfoService != null) {
                this.lightInfoService.disableHdrMode();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "disableHdrMode, RemoteException ex : " + e.getMessage());
        }
    }

    /**
     * Returns false after reporting 7 (not connected or no context) or 8 (permission denied), or
     * after logging any reflection or remote exception. Otherwise it sets flag 129 and returns
     * true, including when the proxy is null and no mode call was made.
     */
    public boolean enableHdrOrColorMode(SurfaceView surfaceView, @Nullable Options options) {
        if (!this.connected || this.context == null) {
            this.kitManager.notifyResult(7);
            return false;
        }
        try {
            if (this.lightInfoService != null && !this.lightInfoService.checkPermission()) {
                this.kitManager.notifyResult(8);
                return false;
            }
            Class<?> cls = Class.forName("com.hihonor.android.view.SurfaceViewEx");
            cls.getMethod("setExtensionLayerFlag", SurfaceView.class, Integer.TYPE).invoke(cls.newInstance(), surfaceView, 129);
            // The static option picks the mode: with useColorMode true only enableColorMode runs
            // and the method returns early; with false it falls through to enableHdrMode.
            if (this.lightInfoService != null && Options.useColorMode) {
                this.lightInfoService.enableColorMode();
                return true;
            }
            if (this.lightInfoService != null) {
                this.lightInfoService.enableHdrMode();
            }
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException ex: " + e.getMessage());
            return false;
        } catch (InvocationTargetException e2) {
            Log.e(TAG, "InvocationTargetException ex: " + e2.getMessage());
            return false;
        } catch (NoSuchMethodException e3) {
            Log.e(TAG, "NoSuchMethodException ex: " + e3.getMessage());
            return false;
        } catch (IllegalAccessException e4) {
            Log.e(TAG, "IllegalAccessException ex: " + e4.getMessage());
            return false;
        } catch (InstantiationException e5) {
            Log.e(TAG, "InstantiationException ex: " + e5.getMessage());
            return false;
        } catch (RemoteException e6) {
            Log.e(TAG, "RemoteException ex: " + e6.getMessage());
            return false;
        }
    }

    /**
     * Stores the listener, then registers a new callback stub with the service. The stub reads the
     * field on each event, so replacing or clearing the field changes delivery without registering
     * again.
     */
    public void registerLightnessListener(OnLightnessChangedListener onLightnessChangedListener) {
        Objects.toString(onLightnessChangedListener);
        if (!this.connected) {
            this.kitManager.notifyResult(7);
            return;
        }
        // Assigned before registering so that an event arriving immediately after registration
        // finds the listener.
        this.lightnessListener = onLightnessChangedListener;
        try {
            if (this.lightInfoService != null) {
                this.lightInfoService.registerBrightnessNotification(new IHnLightInfoCallBack.Stub() {
                    @Override // com.hihonor.android.magicx.media.audioengine.IHnLightInfoCallBack
                    public void onLightChanged(float lightness) {
                        // Events arriving after unregisterLightnessListener cleared the field are
                        // dropped here.
                        if (HdrLightnessClient.this.lightnessListener != null) {
                            HdrLightnessClient.this.lightnessListener.onLightnessChanged(lightness);
                        }
                    }
                });
            }
        } catch (RemoteException e) {
            Log.e(TAG, "registerLightListener,RemoteException ex: " + e.getMessage());
        }
    }

    /**
     * Clears the listener first, so delivery stops locally even if the remote unregister then
     * throws and is only logged.
     */
    public void unregisterLightnessListener() {
        if (!this.connected) {
            this.kitManager.notifyResult(7);
            return;
        }
        this.lightnessListener = null;
        try {
            if (this.lightInfoService != null) {
                this.lightInfoService.unRegisterBrightnessNotification();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "unregisterLightListener,RemoteException e:" + e.getMessage());
        }
    }
}
