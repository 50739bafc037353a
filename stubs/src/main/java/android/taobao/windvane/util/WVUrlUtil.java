// Stand-in for the WindVane hybrid SDK (not served): URL helpers.
package android.taobao.windvane.util;

import android.net.Uri;

public class WVUrlUtil {
    /** isCommonUrl(url): an http or https page, which the web view loads itself. */
    public static boolean d(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
