package com.hihonor.mcs.media.video;

/**
 * Result codes of the video kit's service and feature kits (0 connected, 2 died, 3 unsupported,
 * 6 feature connected, ...), delivered through VideoFeatureKitManager.notifyResult.
 */
public interface IVideoServiceCallback {
    void onResult(int status);
}
