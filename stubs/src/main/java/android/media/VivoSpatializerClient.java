// Stand-in for vivo's framework spatializer client (not served; a vendor device service). This host is no vivo
// device: immersive audio level 0, not enabled, not available, not supported; listeners are kept and never called.
package android.media;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class VivoSpatializerClient implements IVivoSpatializer {
    private static VivoSpatializerClient instance;
    public final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();

    public static synchronized VivoSpatializerClient getInstance(AudioManager audioManager) {
        if (instance == null) {
            instance = new VivoSpatializerClient();
        }
        return instance;
    }

    public int getImmersiveAudioLevel() {
        return 0;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isAvailable() {
        return false;
    }

    public boolean isHeadTrackerAvailable() {
        return false;
    }

    public boolean isSupported() {
        return false;
    }

    public void addOnHeadTrackerAvailableListener(Executor executor, OnHeadTrackerAvailableListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeOnHeadTrackerAvailableListener(OnHeadTrackerAvailableListener listener) {
        listeners.remove(listener);
    }

    public void addOnSpatializerStateChangedListener(Executor executor, OnSpatializerStateChangedListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeOnSpatializerStateChangedListener(OnSpatializerStateChangedListener listener) {
        listeners.remove(listener);
    }

    public void addOnVHeadToSoundstagePoseUpdatedListener(Executor executor, OnVHeadToSoundstagePoseUpdatedListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeOnVHeadToSoundstagePoseUpdatedListener(OnVHeadToSoundstagePoseUpdatedListener listener) {
        listeners.remove(listener);
    }
}
