/*
 * Produces a curve that rises past 1, then settles. For v up to 0.5 the output is 1.2 times an
 * ease curve, reaching 1.2 at v=0.5. Afterwards it subtracts 0.2 times a second ease curve,
 * landing at 1 when v=1; cubicBezier solves each curve by Newton steps.
 */
package com.eldedex.tcbasecommon.animation.curvex;

import android.view.animation.Interpolator;

/**
 * 先越过终点，再回落到终点的插值器，两段均使用 cubicBezier 插值
 */
public class MotionCurveXOvershootInterpolator implements Interpolator {

    /**
     * 用牛顿迭代求出 x = input 处的参数 t，返回曲线在该处的 y 值
     * @param input 目标input值
     * @param x1 控制点1的x坐标
     * @param y1 控制点1的y坐标
     * @param x2 控制点2的x坐标
     * @param y2 控制点2的y坐标
     */
    public final float cubicBezier(float input, float x1, float y1, float x2, float y2) {
        float t = input;

        for (int i = 1; i < 14; i++) {
            float a1x = 3f * x1;
            float a2x = 3f * (x2 - x1) - a1x;
            float a3x = 1f - a1x - a2x;
            float x = ((a3x * t + a2x) * t + a1x) * t;
            if (Math.abs(x - input) < 0.001) {
                break;
            }
            t -= (x - input) / (3 * a3x * t * t + 2 * a2x * t + a1x);
        }
        float a1y = 3f * y1;
        float a2y = 3f * (y2 - y1) - a1y;
        float a3y = 1f - a1y - a2y;
        return ((a3y * t + a2y) * t + a1y) * t;
    }

    @Override
    public float getInterpolation(float v) {
        float time = v;
        float position = 0.0f;
        float tension = 1.2f;

        if (time <= 0.5f) {
            float localTime = (time / 0.5f);

            position = tension * cubicBezier(localTime, 0.33f, 0.0f, 0.3f, 1.0f);
        } else {
            // With input 1, Newton starts at t=1, where x is already within 0.001 of 1, so y is 1
            // and the base is 1.2.
            position = (cubicBezier(1, 0.33f, 0.0f,0.3f, 1.0f) * tension);
            float localTime = (time - 0.5f) / 0.5f;


            float currentPosition = cubicBezier(localTime, 0.33f, 0.0f,0.5f, 1.0f);
            // tension - 1 = 0.2, so the output falls from 1.2 to 1.0 over the second half.
            position -= currentPosition * (tension - 1f);
        }
        return position;
    }
}
