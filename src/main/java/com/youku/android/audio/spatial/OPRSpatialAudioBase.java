/*
 * Serves as the do-nothing spatial-audio backend: start and stop have no effect, and setListener
 * returns true without storing the listener.
 */
package com.youku.android.audio.spatial;

import android.content.Context;

public class OPRSpatialAudioBase {

    public OPRSpatialAudioListener listener = null;

    public boolean setListener(OPRSpatialAudioListener l) {
        return true;
    }

    public void startSpatializer(Context ctx) {}
    public void stopSpatializer() {}

}
