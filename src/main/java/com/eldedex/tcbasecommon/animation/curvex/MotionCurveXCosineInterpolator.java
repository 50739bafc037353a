/*
 * Returns (1 - cos 2πv)/2: 0 at v=0, 1 at v=0.5, and 0 again at v=1.
 */
package com.eldedex.tcbasecommon.animation.curvex;

import android.view.animation.Interpolator;

/**
 * 余弦曲线
 */
public class MotionCurveXCosineInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float v) {
        float rate = 1.0f;
        return (1f - (float) Math.cos(v * 2f * rate * Math.PI)) * 0.5f;
    }
}
