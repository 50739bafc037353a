/*
 * Tells whether a URI has the youku scheme in any letter case plus non-empty source and refer
 * query parameters; a null URI gives false.
 */
package com.youku.util;

import android.net.Uri;
import android.text.TextUtils;

public class AppStartUtil {
    public static boolean isYoukuLaunchUri(Uri data) {
        return data != null && "youku".equalsIgnoreCase(data.getScheme())
                && !TextUtils.isEmpty(data.getQueryParameter("source"))
                && !TextUtils.isEmpty(data.getQueryParameter("refer"));
    }
}
