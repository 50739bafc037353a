// Stand-in for DiDi DoKit's config (not served in the shrunk form the app calls): FloatIconConfig.
package com.didichuxing.doraemonkit.config;

import android.content.Context;

/** The float icon's last saved position (a/getLastPosX, b/getLastPosY), kept in DoKit's preferences. */
public class FloatIconConfig {
    private static final String SP = "doraemonkit";

    public static int getLastPosX(Context context) {
        return context.getSharedPreferences(SP, Context.MODE_PRIVATE).getInt("float_icon_pos_x", 0);
    }

    public static int getLastPosY(Context context) {
        return context.getSharedPreferences(SP, Context.MODE_PRIVATE).getInt("float_icon_pos_y", 0);
    }

    public static int a(Context context) {
        return getLastPosX(context);
    }

    public static int b(Context context) {
        return getLastPosY(context);
    }

    public static void saveLastPos(Context context, int x, int y) {
        context.getSharedPreferences(SP, Context.MODE_PRIVATE).edit()
                .putInt("float_icon_pos_x", x).putInt("float_icon_pos_y", y).apply();
    }
}
