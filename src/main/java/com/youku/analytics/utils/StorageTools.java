package com.youku.analytics.utils;

import android.content.Context;

/** The analytics agent's own preferences ("analytics_agent_header_"). */
public class StorageTools {
    /** The stored string, or "" when the key was never written. */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences("analytics_agent_header_", Context.MODE_PRIVATE).getString(key, "");
    }
}
