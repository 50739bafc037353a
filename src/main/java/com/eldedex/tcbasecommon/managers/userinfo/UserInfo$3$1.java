/*
 * Failure task for UserInfo$3, queued for the UI thread; it calls ViewUtil.safeDismiss with null
 * and shows a 2000 millisecond toast.
 */
package com.eldedex.tcbasecommon.managers.userinfo;

import com.eldedex.tcbasecommon.utils.ViewUtil;

import java.util.Objects;

class UserInfo$3$1 implements Runnable {
    public final UserInfo$3 listener;

    public UserInfo$3$1(UserInfo$3 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Objects.requireNonNull(listener);
        ViewUtil.safeDismiss(null);
        ViewUtil.showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5", 2000L);
    }
}
