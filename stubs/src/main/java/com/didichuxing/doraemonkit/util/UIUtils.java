// Stand-in for DiDi DoKit's UIUtils (not served in the shrunk form the app calls): screen sizes and dp conversion.
package com.didichuxing.doraemonkit.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class UIUtils {
    /** dp to px. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Screen height in px. */
    public static int b(Context context) {
        return metrics(context).heightPixels;
    }

    /** Full screen height in px (the height including the status bar). */
    public static int c(Context context) {
        return metrics(context).heightPixels;
    }

    /** Status bar height in px, 0 if the system names none. */
    public static int d(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Screen width in px. */
    public static int e(Context context) {
        return metrics(context).widthPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
