/*
 * Marks views to be skipped by, or counted again in, ExposureUtils exposure tracking. The
 * recursive form tags each group before its children and descends into nested groups depth-first.
 * A null group returns at once and null children are skipped.
 */
package com.eldedex.tcbasecommon.halfscreen;

import android.view.View;
import android.view.ViewGroup;

import com.ut.mini.exposure.ExposureUtils;

public class IHalfScreen {
    public static void setIgnoreExposure(View view, boolean ignore) {
        if (ignore) {
            ExposureUtils.setIgnoreTagForExposureView(view);
        } else {
            ExposureUtils.clearIgnoreTagForExposureView(view);
        }
    }

    public static void setIgnoreExposureRecursive(ViewGroup viewGroup, boolean ignore) {
        if (viewGroup == null) return;
        setIgnoreExposure(viewGroup, ignore);

        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child != null) {
                if (child instanceof ViewGroup) {
                    setIgnoreExposureRecursive((ViewGroup) child, ignore);
                } else {
                    setIgnoreExposure(child, ignore);
                }
            }
        }
    }
}
