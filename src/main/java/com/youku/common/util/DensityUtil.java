package com.youku.common.util;

import android.content.Context;

/**
 * dp / px conversion by the display density of the given context.
 */
public class DensityUtil {

    /** Rounded to the nearest pixel, so 14dp at density 2.75 gives 39px. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
