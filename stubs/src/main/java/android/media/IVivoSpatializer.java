// Stand-in for vivo's framework spatializer interface (not served; part of vivo's Android build, not of AOSP):
// the three listener kinds its client reports through.
package android.media;

public interface IVivoSpatializer {

    interface OnHeadTrackerAvailableListener {
        void onHeadTrackerAvailableChanged(IVivoSpatializer spatializer, boolean available);
    }

    interface OnSpatializerStateChangedListener {
        void onSpatializerAvailableChanged(IVivoSpatializer spatializer, boolean available);

        void onSpatializerEnabledChanged(IVivoSpatializer spatializer, boolean enabled);
    }

    interface OnVHeadToSoundstagePoseUpdatedListener {
        void onHeadToSoundstagePoseUpdated(IVivoSpatializer spatializer, float[] pose);
    }
}
