/*
 * A RecyclerView that asks its parent not to intercept touches on press. It hands interception
 * back once a move is more horizontal than vertical, or when the finger lifts. lastX and lastY
 * store the previous event's position for the comparison on each move.
 */
package com.eldedex.gallery.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class NonInterceptRecyclerView : RecyclerView {

    private var lastX = 0
    private var lastY = 0

    /**
     * A null context throws here because of the non-null assertion.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val currX = ev.x.toInt()
        val currY = ev.y.toInt()
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Compares against the previous event, not the down point. A step of 10px across
                // and 3px down returns interception to the parent.
                if (abs(currX - lastX) > abs(currY - lastY)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
            else -> {
            }
        }
        lastX = currX
        lastY = currY
        return super.dispatchTouchEvent(ev)
    }


}
