// Stand-in for the Youku Passport account SDK (not served): sign-in is not available here, so nobody is
// ever logged in and no page URL is taken over by the login flow.
package com.youku.usercenter.passport.api;

import com.uc.webview.export.WebView;
import com.youku.usercenter.passport.remote.UserInfo;

public class Passport {
    public static boolean isLogin() {
        return false;
    }

    public static UserInfo getUserInfo() {
        return null;
    }

    /** Third-party authorisation (e.g. a TV login): sign-in refuses, so no page opens and no result comes back. */
    public static void startAuthActivityForResult(android.app.Activity activity, String key, String secret, String urlScheme, int requestCode) {
    }

    /** Whether the login flow handles this page URL itself. */
    public static boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
