/*
 * Success task for UserInfo$3, queued for the UI thread; it calls safeDismiss, clears stored user
 * info in UserInfoPreferences, then checks its listener reference again.
 */
package com.eldedex.tcbasecommon.managers.userinfo;

import com.eldedex.tcbasecommon.utils.ViewUtil;

import java.util.Objects;

class UserInfo$3$2 implements Runnable {
    public final UserInfo$3 listener;

    public UserInfo$3$2(UserInfo$3 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Objects.requireNonNull(listener);
        ViewUtil.safeDismiss(null);
        UserInfoPreferences.SingletonHolder.instance.clearUserInfo();
        Objects.requireNonNull(listener);
        throw null;
    }
}
