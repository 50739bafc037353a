/*
 * Maps the fraction v through a cubic Bezier from (0,0) to (1,1): Newton steps starting at t=v
 * solve x(t)=v, then y(t) is returned.
 */
package com.eldedex.tcbasecommon.animation.curvex;

import android.view.animation.Interpolator;

/**
 * 三次贝塞尔加速曲线，控制点 (0.4, 0) 与 (1, 1)
 */
public class MotionCurveXAccelerateInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float v) {
        float x0 = 0.4f, x1 = 1.0f, y0 = 0.0f, y1 = 1.0f;
        float time = v;

        // These coefficients give x(t)=-0.8t³+0.6t²+1.2t and y(t)=-2t³+3t², so x(1)=y(1)=1.
        float cx = 3.0f * x0;
        float bx = 3.0f * (x1 - x0) - cx;
        float ax = 1.0f - cx - bx;
        
        float cy = 3.0f * y0;
        float by = 3.0f * (y1 - y0) - cy;
        float ay = 1.0f - cy - by;
        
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
