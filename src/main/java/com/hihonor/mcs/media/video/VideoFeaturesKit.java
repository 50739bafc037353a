/*
 * Empty base type that createFeatureKit returns; the subclasses hold all the connection state.
 */
package com.hihonor.mcs.media.video;

public class VideoFeaturesKit {
    public VideoFeaturesKit() {
    }
}
