/*
 * URL-encodes a login token, puts it as the MELVARO_TOKEN entry in the WebView cookie map for one
 * fixed domain, and syncs that map back. A null context does nothing, and any exception is logged.
 */
package com.melvaro.android.utils;

import android.content.Context;

import com.youku.interaction.utils.WebViewUtils;

import io.flutter.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MelvaRoWebViewUtils {

    public static void updateLoginToken(Context context,String token){
        if(context == null){
            return;
        }
        try {
            Log.w("MelvaRoWebViewUtils","updateWebViewLoginToken");
            String domain = ".webapp.example";
            Map<String, String> cookies = WebViewUtils.getCookieMap(domain);
            // URLEncoder.encode without a charset uses the platform default, so a space becomes +.
            token = URLEncoder.encode(token);
            ((HashMap<String, String>) cookies).put("MELVARO_TOKEN", token);
            WebViewUtils.syncCookies(context, ".webapp.example", cookies);

        } catch (Exception e) {
            Log.e("MelvaRoWebViewUtils","updateWebViewLoginToken",e);
        }

    }

}
