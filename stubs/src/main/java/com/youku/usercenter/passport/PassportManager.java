// Stand-in for the Youku Passport account SDK (not served): sign-in is not available here, so nobody is
// ever logged in and no page URL is taken over by the login flow.
package com.youku.usercenter.passport;

import android.webkit.WebView;

import com.youku.usercenter.passport.result.UserInfo;

public class PassportManager {
    private static final PassportManager INSTANCE = new PassportManager();

    public static PassportManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return false;
    }

    public UserInfo getUserInfo() {
        return null;
    }

    /** Would open the login screen; sign-in is not available, so nothing opens. */
    public void startLoginActivity(android.content.Context context, String from) {
    }

    /** Whether the login flow handles this page URL itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
