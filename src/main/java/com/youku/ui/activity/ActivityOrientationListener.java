/*
 * Hands rotation back to the sensor and stops listening once the device turns more than 60 degrees
 * away from its first reading.
 */
package com.youku.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

class ActivityOrientationListener extends OrientationEventListener {

    private final WebViewActivity activity;

    ActivityOrientationListener(WebViewActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (activity.baseOrientation == -2) {
            activity.baseOrientation = orientation;
        }

        int absV = Math.abs(activity.baseOrientation - orientation);
        // Takes the shorter way round the circle: base 350 and reading 10 give absV 340, so delta
        // is 20 and nothing changes.
        int delta = absV > 180 ? 360 - absV : absV;

        if (delta > 60) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            disable();
        }
    }
}
