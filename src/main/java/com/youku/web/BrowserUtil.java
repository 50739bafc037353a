/*
 * Reads a query flag on a page URI that asks the browser to hide its navigation bar.
 */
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
        // Any throwable, including the one a null uri causes, is swallowed and the method returns
        // false.
        try {
            String hideNavigationBar = uri.getQueryParameter("shouldHideNavigationBar");
            if (!TextUtils.isEmpty(hideNavigationBar)) {
                // Only the exact strings 1 and true count, so True or yes give false.
                return "1".equals(hideNavigationBar) || "true".equals(hideNavigationBar);
            }
            
        } catch (Throwable t) {
            //ignore
        }
        return false;
    }
    
}
