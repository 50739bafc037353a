/*
 * Builds a bounce from four parabolas of curvature 2.75² = 7.5625. The first rises from 0 to 1 at
 * v=1/2.75, and each later arc starts and ends at 1, dipping to 0.75, 0.9375 and 0.984375.
 */
package com.eldedex.tcbasecommon.animation.curvex;

import android.view.animation.Interpolator;

/**
 * 分段抛物线模拟弹跳效果
 */
public class MotionCurveXBounceInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float after) {
        if (after < (1 / 2.75f)) {
            return (float) Math.pow(2.75f, 2f) * after * after;
        } else if (after < (2 / 2.75f)) {
            after -= (1.5f / 2.75f);
            return (float) Math.pow(2.75f, 2f) * after * after + (float) (1.0 - Math.pow(2.75f, 2f) * (-0.18181819f) * (-0.18181819f));
        } else if (after < (2.5f / 2.75f)) {
            after -= (2.25f / 2.75f);
            return ((float) Math.pow(2.75f, 2f) * after * after) + (float) (1.0 - Math.pow(2.75f, 2f) * (-0.090909064f) * (-0.090909064f));
        } else {
            after -= (2.625f / 2.75f);
            // Math.min keeps float rounding near v=1 from returning above 1.
            return (float) Math.min(1.0, Math.pow(2.75f, 2f) * after * after + (float) (1.0 - Math.pow(2.75f, 2f) * (-0.045454502f) * (-0.045454502f)));
        }
    }
}
