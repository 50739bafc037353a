/*
 * Entry point that connects to the main video service and creates the feature clients. The
 * constructor installs the caller's IVideoServiceCallback on the shared VideoFeatureKitManager
 * singleton, so result codes from this client and from every feature client it creates reach that
 * one callback, and a later HnVideoClient replaces it. connectVideoService binds the main service.
 * createFeatureKit builds an HdrLightnessClient or SdrPlusClient and starts binding that kit's own
 * service. Binding is asynchronous: the ServiceConnection callbacks set connected and report the
 * outcome as codes.
 */
package com.hihonor.mcs.media.video;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Nullable;

import com.hihonor.android.magicx.media.audioengine.IHnVideoService;

import java.util.ArrayList;

public class HnVideoClient {
    private static final String TAG = "VideoKit.HnVideoClient";
    public boolean connected;
    public Context context;
    public IBinder.DeathRecipient deathRecipient;
    public VideoFeatureKitManager kitManager;
    public IBinder serviceBinder;
    public ServiceConnection serviceConnection;
    public IHnVideoService videoService;

    static {
        new ArrayList<>(0);
    }

    /**
     * The numeric codes returned by getServiceType are what createFeatureKit branches on: 1 builds
     * HdrLightnessClient and 3 builds SdrPlusClient.
     */
    public enum ServiceType {
        HNVIDEO_SERVICE_LIGHTNESS_INFO(1),
        HNVIDEO_SERVICE_SDRPLUS_INFO(3);
        
        private int mServiceType;

        ServiceType(int serviceType) {
            this.mServiceType = serviceType;
        }

        public int getServiceType() {
            return this.mServiceType;
        }
    }

    public HnVideoClient(Context context, IVideoServiceCallback iVideoServiceCallback) {
        this.kitManager = null;
        this.context = null;
        this.videoService = null;
        this.connected = false;
        this.serviceBinder = null;
        // On service death it unlinks itself, reports 2 and drops the binder.
        this.deathRecipient = new IBinder.DeathRecipient() {
            @Override // android.os.IBinder.DeathRecipient
            public void binderDied() {
                HnVideoClient hnVideoClient = HnVideoClient.this;
                hnVideoClient.serviceBinder.unlinkToDeath(hnVideoClient.deathRecipient, 0);
                HnVideoClient.this.kitManager.notifyResult(2);
                Log.e(HnVideoClient.TAG, "service binder died");
                HnVideoClient.this.serviceBinder = null;
            }
        };
        this.serviceConnection = new ServiceConnection() {
            @Override // android.content.ServiceConnection
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // asInterface yields null for a null binder, and then no result code is sent.
                HnVideoClient.this.videoService = IHnVideoService.Stub.asInterface(iBinder);
                if (HnVideoClient.this.videoService != null) {
                    // Set before init so the guard below passes. A failed init clears it again and
                    // reports code 4 instead of 0.
                    HnVideoClient.this.connected = true;
                    // The package name sent to init identifies the calling app to the service.
                    String packageName = HnVideoClient.this.context.getPackageName();
                    try {
                        if (HnVideoClient.this.videoService != null && HnVideoClient.this.connected) {
                            HnVideoClient.this.videoService.init(packageName);
                        }
                    } catch (RemoteException e) {
                        Log.e(HnVideoClient.TAG, "isFeatureSupported,RemoteException ex :" + e.getMessage());
                        HnVideoClient.this.connected = false;
                        HnVideoClient.this.kitManager.notifyResult(4);
                        return;
                    }
                    // Stored before linking so that binderDied can unlink the same binder.
                    HnVideoClient.this.serviceBinder = iBinder;
                    if (iBinder != null) {
                        try {
                            iBinder.linkToDeath(HnVideoClient.this.deathRecipient, 0);
                        } catch (RemoteException unused) {
                            // The link failure does not return, so the caller receives 4 followed
                            // by 0.
                            HnVideoClient.this.kitManager.notifyResult(4);
                            Log.e(HnVideoClient.TAG, "serviceLinkToDeath, RemoteException");
                        }
                    }
                    HnVideoClient.this.kitManager.notifyResult(0);
                }
            }

            @Override // android.content.ServiceConnection
            public void onServiceDisconnected(ComponentName componentName) {
                // Unlike the feature clients, this clears the proxy as well as the flag, then
                // reports 5.
                HnVideoClient.this.videoService = null;
                HnVideoClient.this.connected = false;
                HnVideoClient.this.kitManager.notifyResult(5);
            }
        };
        this.kitManager = VideoFeatureKitManager.getInstance();
        // Written straight onto the singleton, so every client in the process now reports to this
        // callback.
        this.kitManager.callback = iVideoServiceCallback;
        this.context = context;
    }

    /**
     * Returns null if the manager, type or context is null; otherwise returns the new client at
     * once, whether or not binding began. The unchecked cast means the caller must request the
     * matching type: asking for HNVIDEO_SERVICE_SDRPLUS_INFO into an HdrLightnessClient variable
     * throws ClassCastException at the call site. The outcome arrives later as codes, for example
     * 3 for unsupported, 6 or 11 for connected, and 4 for a failed init.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends VideoFeaturesKit> T createFeatureKit(ServiceType serviceType) {
        VideoFeaturesKit featureKit;
        if (this.kitManager == null || serviceType == null || this.context == null) {
            return null;
        }
        int serviceTypeCode = serviceType.getServiceType();
        Context context = this.context;
        if (serviceTypeCode != 1) {
            if (serviceTypeCode != 3) {
                // Unreachable with the two current enum values, but any other code gives null.
                featureKit = null;
            } else {
                SdrPlusClient sdrPlusClient = new SdrPlusClient(context);
                // Reports 3 without binding; the returned client stays disconnected, so its
                // methods report 7.
                if (!VideoFeatureKitManager.isVideoKitSupported(context)) {
                    sdrPlusClient.kitManager.notifyResult(3);
                } else if (sdrPlusClient.connected) {
                    sdrPlusClient.kitManager.notifyResult(11);
                } else {
                    VideoFeatureKitManager sdrKitManager = sdrPlusClient.kitManager;
                    if (sdrKitManager != null && !sdrPlusClient.connected) {
                        // The binding result arrives later through the kit's own
                        // ServiceConnection, which reports 11 on success.
                        sdrKitManager.bindKitService(context, sdrPlusClient.serviceConnection, "com.hihonor.android.magicx.media.audioengine.HnSdrPlusInfoServiceImpl");
                    }
                }
                featureKit = sdrPlusClient;
            }
        } else {
            HdrLightnessClient hdrLightnessClient = new HdrLightnessClient(context);
            if (!VideoFeatureKitManager.isVideoKitSupported(context)) {
                hdrLightnessClient.kitManager.notifyResult(3);
            } else if (hdrLightnessClient.connected) {
                hdrLightnessClient.kitManager.notifyResult(6);
            } else {
                VideoFeatureKitManager hdrKitManager = hdrLightnessClient.kitManager;
                if (hdrKitManager != null && !hdrLightnessClient.connected) {
                    // As with the SDR-plus branch, success is reported later by the kit's
                    // connection callback, as code 6.
                    hdrKitManager.bindKitService(context, hdrLightnessClient.serviceConnection, "com.hihonor.android.magicx.media.audioengine.HnLightInfoServiceImpl");
                }
            }
            featureKit = hdrLightnessClient;
        }
        return (T) featureKit;
    }

    /**
     * Checks are made in order: a null context reports 1, an unsupported device 3, an existing
     * connection 0, and otherwise binding starts. For example, a second call after a successful
     * connection reports 0 again without rebinding.
     */
    public void connectVideoService() {
        Context context = this.context;
        if (context == null) {
            this.kitManager.notifyResult(1);
        } else if (!VideoFeatureKitManager.isVideoKitSupported(context)) {
            this.kitManager.notifyResult(3);
        } else if (this.connected) {
            this.kitManager.notifyResult(0);
        } else {
            VideoFeatureKitManager videoFeatureKitManager = this.kitManager;
            if (videoFeatureKitManager != null && !this.connected) {
                videoFeatureKitManager.bindKitService(this.context, this.serviceConnection, "com.hihonor.android.magicx.media.audioengine.HnVideoServiceImpl");
            }
        }
    }
}
