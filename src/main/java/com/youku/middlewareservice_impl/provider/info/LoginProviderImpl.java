/*
 * Answers login queries from the UserInfo singleton, reporting its token as the cookie along with
 * its logged-in state; refreshSToken does nothing.
 */
package com.youku.middlewareservice_impl.provider.info;

import androidx.annotation.Keep;

import com.eldedex.tcbasecommon.managers.userinfo.UserInfo;
import com.youku.middlewareservice.provider.login.LoginProvider;

@Keep
public class LoginProviderImpl implements LoginProvider {
    @Override
    public String getCookie() {
        return UserInfo.getInstance().getToken();
    }

    @Override
    public boolean isLogin() {
        return UserInfo.getInstance().isLoggedIn();
    }

    @Override
    public void refreshSToken() {
    }
}
