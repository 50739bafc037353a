/*
 * Drives HDR and panel-lightness reporting through the asynchronous HnVideoClient service, whose
 * status codes arrive in onResult. init starts the connection. Status 0 creates the lightness
 * client once the service reports support, and status 6 marks the service connected and applies
 * any HDR state requested before that. setHdrEnabled records the wanted state in hdrState, and
 * updateHdrState attaches or detaches HDR on the surface. register and unregister toggle
 * lightnessEnabled and let updateLightnessListener add or remove the lightness callback. Status 2
 * and status 9 clear the connection, so the next HDR-on request reconnects or recreates the
 * lightness client.
 */
package com.youku.android.partner;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.mcs.media.video.HdrLightnessClient;
import com.hihonor.mcs.media.video.HnVideoClient;
import com.hihonor.mcs.media.video.IVideoServiceCallback;
import com.hihonor.mcs.media.video.OnLightnessChangedListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OPRHDRHonor extends OPRHDRBase implements IVideoServiceCallback {


    public static ExecutorService executor = Executors.newFixedThreadPool (1);
    public HnVideoClient videoClient = null;
    public HdrLightnessClient lightnessClient = null;
    /**
     * Last reported lightness and the baseline for the small-change filter; it starts at 1000 and
     * is set back to 1000 by unregister.
     */
    public int lightness = 1000;
    public boolean serviceConnected = false;
    public boolean lightnessEnabled = false;
    /**
     * Set by status 2; while hdrState is 1, it makes updateHdrState reconnect the whole service.
     */
    public boolean serviceDied = false;
    /**
     * Set by status 9; while hdrState is 1, it makes updateHdrState recreate only the lightness
     * client.
     */
    public boolean lightnessPending = false;
    /**
     * True once HDR or color mode has been enabled on the surface, so turning HDR off calls the
     * client only when something is attached.
     */
    public boolean surfaceAttached = false;

/**##############################  Interface   ############################*/

    @Override
    public boolean setHdrEnabled(boolean enable)
    {
        // The wanted state is stored before trying to apply it, so a later connect (status 6) can
        // still apply it if the service is not ready yet.
        hdrState = enable?1:0;
        return updateHdrState();
    }


    @Override
    public boolean init(Context ctx)
    {
        if (videoClient != null){
            return true;
        }
        // The client reports back through onResult on this object; connecting is asynchronous, so
        // true here only means the attempt was started.
        videoClient = new HnVideoClient(ctx, this);
        videoClient.connectVideoService();
        return true;
    }

    @Override
    public boolean register()
    {
        if (videoClient == null){
            return false;
        }
        // The flag persists while disconnected: updateLightnessListener returns early then, and
        // updateHdrState registers the listener again after attaching HDR.
        lightnessEnabled = true;
        updateLightnessListener();
        return true;
    }

    @Override
    public void unregister()
    {
        if (videoClient == null){
            return ;
        }
        lightnessEnabled = false;
        updateLightnessListener();
        // Restores the filter baseline to its starting value.
        lightness = 1000;
    }


    /**
     * Returns true without acting while disconnected, and returns false only when connected but no
     * lightness client exists. While enabled, each call registers a fresh listener object.
     */
    public boolean updateLightnessListener()
    {
        synchronized (lock){
            if (!serviceConnected) {
                return true;
            }
            if (lightnessClient == null) {
                return false;
            }
            if (lightnessEnabled) {
                lightnessClient.registerLightnessListener(new OnLightnessChangedListener() {
                    // For example, with lightness 1000, a reading of 1049 (difference 49) is
                    // dropped, while 1100 (difference 100, ratio 100/1100 ≈ 0.09) passes; at 3000,
                    // a reading of 3140 is dropped because 140/3140 ≈ 0.045 is under 5%.
                    @Override
                    public void onLightnessChanged(float newLightness) {
                        // Ignore small changes in lightness
                        if (lightness >= 0
                                && (Math.abs(lightness - newLightness) < 50.0F || (double) (Math.abs(lightness - newLightness) / newLightness) < 0.05D)) {
                            return;
                        }
                        synchronized (lock){
                            // The value is stored even when HDR is off, so the filter always
                            // compares against the latest accepted reading, but the listener is
                            // told only while hdrState is 1.
                            lightness = (int) newLightness;

                            if (lcmNitListener != null && hdrState == 1) {
                                lcmNitListener.onLcmNitChange(lightness);
                            }

                        }
                    }
                });
            }else {
                lightnessClient.unregisterLightnessListener();
            }
            return true;
        }
    }

    /**
     * When connected with a client, state 1 enables HDR, or color mode, on the surface and
     * re-registers the lightness listener. State 0 detaches if attached and resets hdrState to -1.
     * When not connected and state is 1, it either reconnects after a service death or recreates
     * the lightness client after status 9.
     */
    public boolean updateHdrState()
    {
        synchronized (lock){
            if (serviceConnected && lightnessClient != null ) {
                if ( hdrState == 1){
                    // The view has been collected: if HDR was attached, enableHdrOnSurface is
                    // called with the cleared reference and the attached flag drops; no new attach
                    // is tried.
                    if (surfaceView.get() == null) {
                        if (surfaceAttached) {
                            lightnessClient.enableHdrOnSurface(surfaceView.get());
                            surfaceAttached = false;
                        }
                        return true;
                    }
                    HdrLightnessClient.Options options = new HdrLightnessClient.Options();
                    // FloatingApp views ask for color mode; every other view type asks for HDR.
                    options.useColorMode = viewType== OPRHDRType.OPR_VIEW_TYPE.FloatingApp?true:false;
                    lightnessClient.enableHdrOrColorMode(surfaceView.get(), options);
                    surfaceAttached = true;
                    // Re-entering lock is allowed here; this picks up a register call that arrived
                    // before the surface was attached.
                    updateLightnessListener();
                }
                else if (hdrState == 0) {
                    if (surfaceAttached) {
                        lightnessClient.enableHdrOnSurface(surfaceView.get());
                        surfaceAttached = false;
                        hdrState = -1;
                    }
                }
            }
            else {
                if (serviceDied && hdrState == 1) {
                    // Both flags are cleared before reconnecting, so another HDR-on call before
                    // status 6 arrives does nothing.
                    serviceDied = false;
                    lightnessPending = false;
                    if (videoClient != null){
                        videoClient.connectVideoService();
                    }
                }
                else if (lightnessPending && hdrState == 1) {
                    lightnessPending = false;
                    // Only the feature client is recreated here; the service connection is left as
                    // it is.
                    lightnessClient = (HdrLightnessClient) videoClient.createFeatureKit(HnVideoClient.ServiceType.HNVIDEO_SERVICE_LIGHTNESS_INFO);
                }
            }
        }
        return true;
    }

    @Override
    public void onResult(int status) {
        // Meanings follow the logged text: 0 service created, 1 context null, 2 service died, 5
        // disconnect, 6 connected, 7 invalid; 9 resets the lightness client. Other codes are
        // ignored.
        switch (status) {
            case 0:
                boolean isSupported = false;
                if (videoClient != null) {
                    HnVideoClient.ServiceType serviceType = HnVideoClient.ServiceType.HNVIDEO_SERVICE_LIGHTNESS_INFO;
                    if (serviceType == null) {
                        isSupported = false;
                    } else {
                        serviceType.getServiceType();
                        try {
                            // Support is queried only while the client holds a service reference
                            // and reports connected; a RemoteException counts as unsupported.
                            if (videoClient.videoService != null && videoClient.connected) {
                                isSupported = videoClient.videoService.isServiceSupported(serviceType.getServiceType());
                            } else {
                                isSupported = false;
                            }
                        } catch (RemoteException ex) {
                            isSupported = false;
                            Log.e("VideoKit.HnVideoClient", "isServiceSupported,RemoteException ex : " + ex.getMessage());
                        }
                    }

                    if (isSupported) {
                        // Keeps an existing client, so a repeated status 0 does not replace it.
                        if (lightnessClient == null) {
                            lightnessClient = (HdrLightnessClient) videoClient.createFeatureKit(HnVideoClient.ServiceType.HNVIDEO_SERVICE_LIGHTNESS_INFO);
                        }
                        return;
                    }
                }
                // Reached when there is no video client or the lightness service is unsupported.
                Log.e("OPRHDRHonor", "createService failed");
                break;
            case 1:
                Log.e("OPRHDRHonor", "context null");
                break;
            case 2:
                Log.e("OPRHDRHonor", "service died");
                // Clearing these makes the next HDR-on request in updateHdrState take the
                // reconnect branch.
                synchronized (lock) {
                    serviceConnected = false;
                    surfaceAttached = false;
                    serviceDied = true;
                    lightnessClient = null;
                }
                break;
            case 5:
                Log.e("OPRHDRHonor", "service disconnect");
                break;
            case 6:
                // updateHdrState then applies whatever state setHdrEnabled recorded while the
                // service was unavailable.
                serviceConnected = true;
                updateHdrState();
                break;
            case 7:
                Log.e("OPRHDRHonor", "service invalid");
                break;
            case 9:
                synchronized (lock) {
                    // Marks that the next HDR-on request must recreate the lightness client.
                    lightnessPending = true;
                    serviceConnected = false;
                    surfaceAttached = false;
                    lightnessClient = null;
                }
                break;
        }
    }
}
