package com.youku.android.audio.spatial;

/**
 * What a vendor spatializer tells the engine: the listener's head pose, and that spatial audio
 * has to go off.
 */
public interface OPRSpatialAudioListener {
    void onHeadPoseUpdated(float roll, float pitch, float yaw);

    void onTurnOffSpatialAudio(boolean enable);
}
