package com.eldedex.tcbasecommon.views;

import android.graphics.drawable.GradientDrawable;

/**
 * Adds no behaviour to GradientDrawable.
 */
public class BgGradientDrawable extends GradientDrawable {
}
