/*
 * Writes two cookies for the same domain through the imported CookieManager: chtoken carries the
 * given token, and utdid comes from AppInfoProviderProxy. Each setCookie call is preceded by a
 * setup call with the app context.
 */
package com.eldedex.tcbasecommon.utils;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import mtopsdk.network.cookie.CookieManager;

public class CookieUtils {

    public static void setAuthCookies(final String token) {

        CookieManager.setup(AppInfoProviderProxy.getAppContext());
        CookieManager.setCookie(".video.example", "chtoken=" + token);

        String utdid = AppInfoProviderProxy.getUtdid();
        CookieManager.setup(AppInfoProviderProxy.getAppContext());
        CookieManager.setCookie(".video.example", "utdid=" + utdid);
    }

}
