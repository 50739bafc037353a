/*
 * Manages one FaceLandmarkerView overlay. bind creates it once and adds it to the parent, and
 * refresh passes each detection bundle, with its image size and running mode, to it. unBind
 * detaches the view, clear wipes its drawing, and release drops it.
 */
package com.melvaro.android.flutter.biz.colortest.viewbinder

import android.view.ViewGroup
import com.melvaro.android.flutter.biz.colortest.processor.FaceLandmarkerHelper
import com.melvaro.android.flutter.biz.colortest.view.FaceLandmarkerView

class FaceLandmarkerViewBinder : IViewBinder<FaceLandmarkerHelper.ResultBundle> {

    private var faceLandmarkerView: FaceLandmarkerView? = null
    override fun refresh(data: FaceLandmarkerHelper.ResultBundle) {
        // Results that arrive while the view is detached are dropped.
        if (faceLandmarkerView?.parent == null) return
        faceLandmarkerView?.setResults(
            faceLandMarkerResults = data.result,
            imageHeight = data.imageHeight,
            imageWidth = data.imageWidth,
            runningMode = data.runningMode
        )
        faceLandmarkerView?.invalidate()
    }

    override fun bind(parent: ViewGroup) {
        if (faceLandmarkerView == null) {
            faceLandmarkerView =
                FaceLandmarkerView(context = parent.context, attrs = null)
        }

        if (faceLandmarkerView?.parent == null) {
            parent.addView(
                this.faceLandmarkerView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }

    }

    override fun clear() {
        faceLandmarkerView?.clear()
    }

    override fun release() {
        faceLandmarkerView?.clear()
        // The view is not removed from its parent here, and the next bind creates a new one.
        faceLandmarkerView = null
    }

    override fun unBind() {
        (faceLandmarkerView?.parent as? ViewGroup)?.removeView(faceLandmarkerView)
    }
}
