/*
 * Connects a mix view to OprPlayer notifications: initMix checks the surface id and registers this
 * object as a player listener, finiMix unregisters it, and onNotify passes three notification ids
 * on to the listener set with SetMixListener. The other mix methods do nothing, and onNotifyAll
 * ignores its input.
 */
package com.youku.android.mix2;

import android.util.Log;

import com.youku.android.player.OprPlayer;

public class OPRMixImpl implements IOPRMixEvent, OprPlayer.IOprPlayerListener {
    /**
     * Receives the forwarded notifications; while it is null, onNotify drops every notification.
     */
    public OPRMixListener mixListener = null;

    public void SetMixListener(OPRMixListener listener) {
        mixListener = listener;
    }

    public void initMix(String surfaceId) {
        // register mix stuff
        try {
            // the parsed ids are not kept, parsing only checks the id format
            String[] renderIds = surfaceId.split("_");
            // An id such as "1_2_3" or "1_2" parses. A non-numeric part throws, the catch logs the
            // id, and registration is skipped. An id with any other number of parts registers
            // without any parsing.
            if (renderIds.length == 3) {
                int appId = Integer.parseInt(renderIds[0]);
                int windowId = Integer.parseInt(renderIds[1]);
                int surfaceView = Integer.parseInt(renderIds[2]);
            } else if (renderIds.length == 2) {
                int appId = Integer.parseInt(renderIds[0]);
                int windowId = Integer.parseInt(renderIds[1]);
            }
            // Registration happens only after parsing succeeds, so a failed initMix leaves the
            // player without this listener.
            OprPlayer.registerListener(this);
        } catch (Throwable e) {
            Log.e("OPR_v3_OPRMixImpl", "render id error: "+surfaceId);
            e.printStackTrace();
        }
    }

    public void changeModeMix(int mode, String surfaceId) {
    }

    public void finiMix() {
        try {
            OprPlayer.unRegisterListener(this);
            Log.e("OPR_v3_OPRMixImpl", "finiMix");
        } catch (Throwable e) {
            Log.e("OPR_v3_OPRMixImpl", "finiMix error");
            e.printStackTrace();
        }
    }

    public void updateMix(String surfaceId) {
    }

    public void updateSceneMix(String sceneInfo) {
    }

    public void clickMix(float x, float y) {
    }

    public void slideMix(float start_x, float start_y, float end_x, float end_y, int timeInMs) {
    }

    public void fillImageMix(String imageData, int imageMode) {
    }

    /**
     * Each id is tested on its own. Height and size are never forwarded, and width is passed as
     * the second argument only for 2004 and 2013.
     */
    public void onNotify(int notificationId, int format, int width, int height, int size) {
        if (2004 == notificationId) {
            if (null != mixListener) {
                mixListener.onMixViewSelect(format, width);
            }
        }

        // notify error
        if (2005 == notificationId) {
            if (null != mixListener) {
                // Only format is passed for an error report.
                mixListener.onMixErrorReport(format);
            }
        }

        if (2013 == notificationId) {
            if (null != mixListener) {
                mixListener.onMixViewSelectElement(format, width);
            }
        }
    }

    public void onNotifyAll(int notificationId, String info) {
    }
}
