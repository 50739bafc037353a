package com.youku.web;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 浏览器工具类
 *
 */
public class BrowserUtil {
    
    /**
     * 是否影藏导航条
     */
    public static boolean shouldHideNavigationBar(Uri uri) {
        // Any exception, including one from a null uri, yields false; only the exact values 1 or
        // true hide the bar.
        try {
            String hideNavigationBarUrl = uri.getQueryParameter("shouldHideNavigationBar");
            if (!TextUtils.isEmpty(hideNavigationBarUrl)) {
                return "1".equals(hideNavigationBarUrl) || "true".equals(hideNavigationBarUrl);
            }
            
        } catch (Throwable t) {
            //ignore
        }
        return false;
    }
    
}
