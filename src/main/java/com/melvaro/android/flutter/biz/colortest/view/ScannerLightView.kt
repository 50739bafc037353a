/*
 * A scanning-light overlay: a white line along the top edge above a half-transparent white
 * gradient that fades to transparent, swept repeatedly down the height of its parent. A looping
 * animator moves it by setting translationY. The animator runs while the view is attached and
 * visible, and it is cancelled on detach or when the view is hidden.
 */
package com.melvaro.android.flutter.biz.colortest.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import kotlin.jvm.JvmOverloads

class ScannerLightView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attr, defStyle) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = Color.WHITE }
    private val linearGradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Created on first use. It maps 0..100 linearly over 1.5 s to a fraction of the parent height;
     * for example, value 50 in a 2000 px parent gives translationY 1000, then the sweep restarts
     * at 0. With no parent it stays at 0.
     */
    private val animator by lazy {
        ValueAnimator.ofFloat(0F, 100F).apply {
            this.duration = 1500L
            this.repeatCount = ValueAnimator.INFINITE
            this.interpolator = LinearInterpolator()
            this.addUpdateListener {
                translationY = ((parent as? ViewGroup)?.height ?: 0) * (it.animatedValue as Float) / 100
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0F, 0F, width.toFloat(), height.toFloat(), linearGradientPaint)
        canvas.drawLine(0F, 0F, width.toFloat(), 2F, linePaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient spans the view's height, so it is rebuilt on each size change.
        linearGradientPaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            h.toFloat(),
            intArrayOf(Color.argb(0X7F, 255, 255, 255), Color.TRANSPARENT),
            null,
            Shader.TileMode.CLAMP
        )
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            // The isStarted check keeps a running sweep from restarting at the top.
            if (!animator.isStarted) {
                animator.start()
            }
        } else {
            animator.cancel()
        }
    }
}
