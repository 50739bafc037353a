/*
 * Maps v through a cubic Bezier from (0,0) to (1,1), solving x(t)=v by Newton steps from t=v and
 * returning y(t).
 */
package com.eldedex.tcbasecommon.animation.curvex;

import android.view.animation.Interpolator;

/**
 * 三次贝塞尔减速曲线，控制点 (0, 0) 与 (0.1, 1)
 */
public class MotionCurveXDecelerateInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float v) {
        float x0 = 0f, x1 = 0.1f, y0 = 0f, y1 = 1f;
        float time = v;
        float cx = 3.0f * x0;
        float bx = 3.0f * (x1 - x0) - cx;
        float ax = 1.0f - cx - bx;

        float cy = 3.0f * y0;
        float by = 3.0f * (y1 - y0) - cy;
        float ay = 1.0f - cy - by;


        // Here x(t)=0.7t³+0.3t². At v=0, x(0)=0 ends the loop on the first check, before the zero
        // slope at t=0 would be divided by.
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
