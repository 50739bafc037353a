/*
 * Picks a spatial-audio backend from the device brand and hands it out through one lazily built
 * shared instance. On any brand other than vivo, audioImpl stays null, so callers must check it
 * before use.
 */
package com.youku.android.audio.spatial;

import android.os.Build;
import android.util.Log;

public class OPRSpatialAudioManager {

    public static volatile OPRSpatialAudioManager instance = null;

    private static final String TAG = "OPR_v3_AudioManager";

    public OPRSpatialAudioBase audioImpl = null;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each constructing one.
     */
    public static OPRSpatialAudioManager getInstance() {
        if (instance == null) {
            synchronized (OPRSpatialAudioManager.class) {
                if (instance == null) {
                    instance = new OPRSpatialAudioManager();
                }
            }
        }
        return instance;

    }

    public OPRSpatialAudioManager() {
        String brand = Build.BRAND;

        // The brand match ignores case, so "VIVO" and "vivo" both select the vivo backend.
        if (brand.equalsIgnoreCase("vivo")) {
            audioImpl = new OPRSpatialAudioVivo();
        }
        else {
            Log.e(TAG, "OPRSpatialAudioManager brand: " + brand + " not supported right now");
        }
    }
}
