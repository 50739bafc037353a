// Stand-in for the UT (UserTrack) exposure module (not served): marks views excluded from exposure.
package com.ut.mini.exposure;

import android.view.View;

import com.ut.mini.internal.UTTeamWork;

public class ExposureUtils {
    public static void setIgnoreTagForExposureView(View view) {
        UTTeamWork.getInstance().setIgnoreTagForExposureView(view);
    }

    public static void clearIgnoreTagForExposureView(View view) {
        UTTeamWork.getInstance().clearIgnoreTagForExposureView(view);
    }
}
