/*
 * Maps v through a cubic Bezier from (0,0) to (1,1), solving x(t)=v by Newton steps from t=v and
 * returning y(t).
 */
package com.eldedex.tcbasecommon.animation.curvex;

import android.view.animation.Interpolator;

/**
 * 三次贝塞尔曲线，控制点 (0.4, 0) 与 (0.1, 1)
 */
public class MotionCurveXCubicBezierInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float v) {
        float x0 = 0.4f, x1 = 0.1f, y0 = 0.0f, y1 = 1.0f;
        float time = v;

        float cx = 3.0f * x0;
        float bx = 3.0f * (x1 - x0) - cx;
        float ax = 1.0f - cx - bx;

        float cy = 3.0f * y0;
        float by = 3.0f * (y1 - y0) - cy;
        float ay = 1.0f - cy - by;

        // Here x(t)=1.9t³-2.1t²+1.2t; for v=0.5, x(0.5)=0.3125 with slope 0.525, so the first step
        // moves t to about 0.857.
        for (int i = 1; i < 14; i++) {
            float currentX = (ax * time + bx) * time * time + cx * time;
            if (Math.abs(currentX - v) < 0.001) {
                break;
            }

            float derivativeX = 3 * ax * time * time + 2 * bx * time + cx;
            time -= (currentX - v) / derivativeX;
        }
        return (ay * time + by) * time * time + cy * time;
    }
}
