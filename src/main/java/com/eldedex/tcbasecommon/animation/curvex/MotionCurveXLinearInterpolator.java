/*
 * Returns the input fraction unchanged, giving constant-speed motion.
 */
package com.eldedex.tcbasecommon.animation.curvex;

import android.view.animation.Interpolator;

/**
 * 匀速
 */
public class MotionCurveXLinearInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float v) {
        return v;
    }
}
