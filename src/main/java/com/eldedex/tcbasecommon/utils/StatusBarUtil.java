/*
 * Sets a window's system bar look through window flags, bar colors and the decor view's system UI
 * visibility flags. setTransparentStatusBar delegates to applyStatusBarColor, which uses withAlpha
 * to scale the color's alpha. setLightStatusBar switches to dark status icons when asked.
 * Otherwise it restores the decor flags it saved for that window on its first passing call. A
 * restore therefore brings back the flags from before the first call, not those from before the
 * most recent dark call.
 */
package com.eldedex.tcbasecommon.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

public class StatusBarUtil {
    /**
     * The first call to setLightStatusBar for a window that passes its check stores the decor's
     * flags here, before any change; non-dark calls restore them.
     */
    private static final Map<Window, Integer> SAVED_UI_VISIBILITIES = new WeakHashMap<>();

    /**
     * throw null pointer if activity is null
     *
     * @param activity
     */
    public static void setTransparentStatusBar(@NonNull Activity activity) {
        // With alpha 0, withAlpha returns 0 whatever the color is, so the bar becomes fully
        // transparent.
        StatusBarUtil.applyStatusBarColor(activity.getWindow(), Color.TRANSPARENT, 0);
    }

    /**
     * 改变状态栏的颜色
     */
    public static void applyStatusBarColor(@NonNull Window window, @ColorInt int color, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        // FLAG_TRANSLUCENT_STATUS must be cleared and system bar background drawing enabled;
        // without both, setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(StatusBarUtil.withAlpha(color, alpha));
        //表示状态栏和布局会重叠，状态栏会显示在布局的上层
        int vis = window.getDecorView().getSystemUiVisibility();
        // The existing flags are kept and these two are ORed in, so calling this again does not
        // change the flags further.
        vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(vis);
    }

    public static int withAlpha(int color, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        // A color whose alpha byte is 0 is treated as fully opaque (0xFF) before scaling. For
        // example, 0x80FF0000 at 0.5 becomes 0x40FF0000, while 0x00FF0000 at 0.5 becomes 255 * 0.5
        // = 127.5, truncated to 0x7F, giving 0x7FFF0000.
        int calcAlpha = (color & 0xFF000000) == 0 ? 0xFF : color >>> 24;
        int a = (int) (calcAlpha * alpha);
        // The RGB bits stay the same and the scaled alpha replaces the top byte.
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /**
     * Lets content draw behind both the status bar and the navigation bar and makes both bars
     * transparent; the decor's existing flags are kept and the new ones are ORed in.
     */
    public static void setFullScreenTransparent(Window window) {
        int flag = window.getDecorView().getSystemUiVisibility();
        flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flag);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    static public void setLightStatusBar(Activity activity, boolean isDark) {
        // 非小米机型直接可用，小米机型需要 MIUI 9 及以上
        boolean available = true;
        // Devices from any other manufacturer skip the version check and keep available set to
        // true.
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            String version = "";
            try {
                // The version is read through reflection on android.os.SystemProperties.get. Any
                // failure leaves version empty, which makes the next check fail.
                final Class<?> sysClass = Class.forName("android.os.SystemProperties");
                final java.lang.reflect.Method getMethod = sysClass.getMethod("get",
                        String.class);
                version = (String) getMethod.invoke(sysClass,
                        "ro.miui.ui.version.name");
            } catch (Exception e) {
                e.printStackTrace();
                version = "";
            }
            try {
                // For example, "V12" becomes 12 and passes, while "V8" becomes 8 and fails. Text
                // such as "V12.5" makes Integer.valueOf throw, and the catch below sets available
                // to false.
                available = !TextUtils.isEmpty(version) && Integer.valueOf(version.replace("V", "")) >= 9
                        && "Xiaomi".equals(Build.MANUFACTURER);
            } catch (Exception e) {
                e.printStackTrace();
                available = false;
            }
        }
        if (available) {
            Window window = activity.getWindow();
            if (window != null) {
                // The map is a WeakHashMap, so a window's entry does not keep that window from
                // being garbage collected.
                if (!SAVED_UI_VISIBILITIES.containsKey(window)) {
                    SAVED_UI_VISIBILITIES.put(window, window.getDecorView().getSystemUiVisibility());
                }

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (isDark) {
                    View decor = window.getDecorView();
                    // The decor flags are replaced, not ORed, so any flag other than these two is
                    // dropped, such as LAYOUT_STABLE set by applyStatusBarColor. LIGHT_STATUS_BAR
                    // draws the status icons dark.
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else if (SAVED_UI_VISIBILITIES.containsKey(window)) {
                    View decor = window.getDecorView();
                    decor.setSystemUiVisibility(SAVED_UI_VISIBILITIES.get(window));
                }
            }
        }
    }

}
