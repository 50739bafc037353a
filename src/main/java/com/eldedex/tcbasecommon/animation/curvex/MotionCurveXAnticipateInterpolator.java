/*
 * Produces a back-then-forward curve. For v up to 0.3 the output is tension -1.2 times an ease
 * curve, dipping to about -1.2. After 0.3 it starts from that same point and adds 2.2 times a
 * second ease curve, ending near 1; cubicBezier supplies both curves by Newton solving.
 */
package com.eldedex.tcbasecommon.animation.curvex;

import android.view.animation.Interpolator;

/**
 * 先向后回退，再向前运动的插值器，两段均使用 cubicBezier 插值
 */
public class MotionCurveXAnticipateInterpolator implements Interpolator {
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
        float tension = -1.2f;
        if (time <= 0.3f) {
            // 3.33 stretches 0..0.3 to about 0..0.999, matching the 0.999 used as the second
            // segment's start, so the two segments join.
            float localTime = (time * 3.33f);
            position = tension * cubicBezier(localTime, 0.33f, 0.0f, 0.3f, 1.0f);
        } else {
            position = cubicBezier(0.999f, 0.33f, 0.0f, 0.3f,1.0f) * tension;
            float localTime = (time - 0.3f) * 1.42f;

            float currentPosition = cubicBezier(localTime, 0.33f, 0.0f,0.5f, 1.0f);
            // 1 - tension = 2.2, so near v=1 (localTime about 0.994) the sum reaches roughly -1.2
            // + 2.2 = 1.
            position += currentPosition * (1f - tension);
        }
        return position;
    }
}
