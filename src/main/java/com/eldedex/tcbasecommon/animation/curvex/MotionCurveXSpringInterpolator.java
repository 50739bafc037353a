/*
 * Treats v directly as time and returns 1 minus the displacement of a damped spring released from
 * 1 with velocity 2. The output starts at 0 and settles toward 1, swinging past it while it
 * oscillates. All constants are fixed, so the underdamped branch is the one that runs.
 */
package com.eldedex.tcbasecommon.animation.curvex;

import android.view.animation.Interpolator;

/**
 * Spring动画插值器 - 基于物理公式的数字模拟弹簧效果
 */
public class MotionCurveXSpringInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float v) {
        // 弹簧参数（基于刚度、质量、阻尼的数字模拟）
        float mass = 0.7f;          // 质量
        float stiffness = 380.0f;   // 刚度
        float damping = 10.0f;       // 阻尼（减小阻尼增加回弹）

        // 计算固有频率和阻尼比
        float undampedFrequency = (float) Math.sqrt(stiffness / mass);
        // With these constants the undamped frequency is about 23.3 and the ratio is 10/(2·√266) ≈
        // 0.31, below 1.
        float dampingRatio = (float) (damping / (2.0f * Math.sqrt(stiffness * mass)));

        float initialValue = 1.0f;  // 初始值
        float initialVelocity = 2.0f; // 初始速度

        // 根据阻尼比计算有阻尼振荡频率和系数
        float dampedFrequency;
        float coefficient;
        if (dampingRatio < 1.0f) {
            dampedFrequency = (float) (Math.sqrt(1 - dampingRatio * dampingRatio) * undampedFrequency);
            // The damped frequency is about 22.2 and the coefficient (2 + 0.31·23.3)/22.2 ≈ 0.41.
            // This makes the displacement's slope at v=0 equal +2, so the output briefly dips
            // below 0 before rising.
            coefficient = (initialVelocity + dampingRatio * undampedFrequency * initialValue) / dampedFrequency;
        } else {
            dampedFrequency = 0;
            coefficient = initialVelocity + undampedFrequency * initialValue;
        }

        // 计算弹簧响应 - 使用数学公式模拟位移
        double springResponse;
        if (dampingRatio < 1.0f) {
            // 欠阻尼情况，产生振荡效果 - 可以超过1.0
            double decay = Math.exp(-v * dampingRatio * undampedFrequency);
            double cosineTerm = initialValue * Math.cos(dampedFrequency * v);
            double sineTerm = coefficient * Math.sin(dampedFrequency * v);
            springResponse = decay * (cosineTerm + sineTerm);
        } else {
            // 过阻尼或临界阻尼情况
            double decay = Math.exp(-v * undampedFrequency);
            springResponse = decay * (initialValue + coefficient * v);
        }

        // 数字模拟弹簧会自然产生回弹，不需要额外的 overshoot 处理
        return 1.0f - (float)springResponse;
    }
}
