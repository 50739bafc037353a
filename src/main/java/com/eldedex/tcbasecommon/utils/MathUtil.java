/*
 * Converts dp to pixels. The display density is read once from the app context and cached; any
 * exception gives 0.
 */
package com.eldedex.tcbasecommon.utils;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

public class MathUtil {

    public static Float density;

    public static int dpToPx(float dp) {
        try {
            if (density == null) {
                density = AppInfoProviderProxy.getAppContext().getResources().getDisplayMetrics().density;
            }
            // Adding 0.5 rounds positive values to the nearest pixel. For example, 10dp at density
            // 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
            return (int) (dp * density + 0.5f);
        } catch (Exception e) {
            return 0;
        }
    }
}
