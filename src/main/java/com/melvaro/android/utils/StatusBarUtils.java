/*
 * Screen measurement helpers. hasNavigationBar says a bottom navigation bar exists when the app's
 * display height plus the status bar is less than the display's real height.
 */
package com.melvaro.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.util.regex.Pattern;

/**
 * 状态栏工具类
 */

public class StatusBarUtils {

    /**
     * Matches "Flyme OS" followed by one character that is 4, 5 or |, ignoring case.
     */
    private static final Pattern FLYME = Pattern.compile("Flyme OS [4|5]", Pattern.CASE_INSENSITIVE);
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 底部是否有虚拟导航按键
     */
    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        // If the status_bar_height resource is missing, id is 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        int id = rs.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = rs.getDimensionPixelSize(id);
        int windowBounds = getScreenHeight(context) + statusBarHeight;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int fullBounds = 0;
        if (windowManager == null) {
            fullBounds = getScreenHeight(context);
        } else {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            fullBounds = size.y;
        }
        // Example: heightPixels 2160 plus a status bar of 80 gives 2240, which is less than a real
        // height of 2340, so the result is true.
        return windowBounds < fullBounds;
    }

}
