package com.youku.android.player;

import android.view.Surface;

import com.youku.android.utils.OPRSoLoader;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The OPR engine's player side as the AR gift decoder uses it: the surface a gift video is
 * decoded onto, stopping a gift, and handing the PixelAI library and model to the engine.
 */
public class OprPlayer {

    static {
        OPRSoLoader.loadOprLibrary(false);
    }

    /** Told of the engine's notifications (mix view selection, errors, ...). */
    public interface IOprPlayerListener {
        void onNotify(int notificationId, int format, int width, int height, int size);

        void onNotifyAll(int notificationId, String info);
    }

    private static final CopyOnWriteArrayList<IOprPlayerListener> listeners = new CopyOnWriteArrayList<>();

    public static void registerListener(IOprPlayerListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void unRegisterListener(IOprPlayerListener listener) {
        listeners.remove(listener);
    }

    /** Called by the engine with a notification; each registered listener gets it. */
    public static void onNotify(int notificationId, int format, int width, int height, int size) {
        for (IOprPlayerListener l : listeners) {
            l.onNotify(notificationId, format, width, height, size);
        }
    }

    /** Called by the engine with a notification carrying text; each registered listener gets it. */
    public static void onNotifyAll(int notificationId, String info) {
        for (IOprPlayerListener l : listeners) {
            l.onNotifyAll(notificationId, info);
        }
    }

    /** The surface the engine composes the gift (groupId, subGroupId, resourceId) from, width by height. */
    public Surface GetARSurfaceWrap(int groupId, int subGroupId, int resourceId, int width, int height) {
        return nativeGetARSurfaceWrap(groupId, subGroupId, resourceId, width, height);
    }

    public void StopArGift(int groupId, int subGroupId, int resourceId) {
        nativeStopArGift(groupId, subGroupId, resourceId);
    }

    /** Stops the fusion ad on layer (engineId, sceneId, layerId). */
    public void StopFusionAd(int engineId, int sceneId, int layerId) {
        nativeStopFusionAd(engineId, sceneId, layerId);
    }

    public void initPixelAI(String soPath, String modelDir, String modelName) {
        nativeInitPixelAI(soPath, modelDir, modelName);
    }

    private native Surface nativeGetARSurfaceWrap(int groupId, int subGroupId, int resourceId, int width, int height);

    private native void nativeStopArGift(int groupId, int subGroupId, int resourceId);

    private native void nativeStopFusionAd(int engineId, int sceneId, int layerId);

    private native void nativeInitPixelAI(String soPath, String modelDir, String modelName);
}
