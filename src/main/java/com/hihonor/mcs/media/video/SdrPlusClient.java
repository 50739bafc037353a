/*
 * Connects to the SDR-plus info service using the same pattern as HdrLightnessClient.
 * HnVideoClient.createFeatureKit binds serviceConnection, whose onServiceConnected inits the
 * service with the package name, links the death recipient and reports 11 on the shared manager. A
 * disconnect reports 12 and binder death reports 13, and both clear connected. sdrPlusService is
 * used here only for init; the state consists of the connected flag, the service proxy and the
 * binder.
 */
package com.hihonor.mcs.media.video;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.android.magicx.media.audioengine.IHnSdrPlusInfoService;

public class SdrPlusClient extends VideoFeaturesKit {
    private static final String TAG = "VideoKit.SdrPlusClient";
    /**
     * Becomes true just before init and is cleared by a failed init, a disconnect or the death of
     * the service.
     */
    public boolean connected;
    public Context context;
    public IBinder.DeathRecipient deathRecipient;
    public VideoFeatureKitManager kitManager;
    public IHnSdrPlusInfoService sdrPlusService;
    public IBinder serviceBinder;
    public ServiceConnection serviceConnection;

    public SdrPlusClient(Context context) {
        this.kitManager = null;
        this.serviceBinder = null;
        this.connected = false;
        // Unlinks itself, clears connected, reports 13 and drops the binder when the service
        // process dies.
        this.deathRecipient = new IBinder.DeathRecipient() {
            @Override // android.os.IBinder.DeathRecipient
            public void binderDied() {
                Log.e(SdrPlusClient.TAG, "binderDied");
                SdrPlusClient sdrPlusClient = SdrPlusClient.this;
                sdrPlusClient.serviceBinder.unlinkToDeath(sdrPlusClient.deathRecipient, 0);
                SdrPlusClient.this.connected = false;
                SdrPlusClient.this.kitManager.notifyResult(13);
                SdrPlusClient.this.serviceBinder = null;
            }
        };
        this.serviceConnection = new ServiceConnection() {
            @Override // android.content.ServiceConnection
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // A null binder gives a null proxy, and then no result code is sent.
                SdrPlusClient.this.sdrPlusService = IHnSdrPlusInfoService.Stub.asInterface(iBinder);
                if (SdrPlusClient.this.sdrPlusService != null) {
                    // Set before init so the guard below passes; a failed init clears it again and
                    // reports code 4.
                    SdrPlusClient.this.connected = true;
                    String packageName = SdrPlusClient.this.context.getPackageName();
                    try {
                        if (SdrPlusClient.this.sdrPlusService != null && SdrPlusClient.this.connected) {
                            SdrPlusClient.this.sdrPlusService.init(packageName);
                        }
                    } catch (RemoteException e) {
                        Log.e(SdrPlusClient.TAG, "isSupported,RemoteException ex :" + e.getMessage());
                        SdrPlusClient.this.connected = false;
                        SdrPlusClient.this.kitManager.notifyResult(4);
                        return;
                    }
                    // Stored before linking so that binderDied can unlink the same binder.
                    SdrPlusClient.this.serviceBinder = iBinder;
                    if (iBinder != null) {
                        try {
                            iBinder.linkToDeath(SdrPlusClient.this.deathRecipient, 0);
                        } catch (RemoteException e2) {
                            // Does not return, so the caller sees 4 and then 11.
                            SdrPlusClient.this.kitManager.notifyResult(4);
                            Log.e(SdrPlusClient.TAG, "serviceLinkToDeath, RemoteException ex : " + e2.getMessage());
                        }
                    }
                    SdrPlusClient.this.kitManager.notifyResult(11);
                }
            }

            @Override // android.content.ServiceConnection
            public void onServiceDisconnected(ComponentName componentName) {
                // Keeps the proxy and clears only the flag before reporting 12.
                SdrPlusClient.this.connected = false;
                if (SdrPlusClient.this.kitManager != null) {
                    SdrPlusClient.this.kitManager.notifyResult(12);
                }
            }
        };
        this.kitManager = VideoFeatureKitManager.getInstance();
        this.context = context;
    }
}
