package com.youku.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size of the given context's display.
 */
public class ScreenUtil {

    /** {width, height} in pixels, as the context's resources report them. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
