/*
 * Runnable that UserInfo$1 submits to PulseX after a successful request; it keeps a reference to
 * that listener.
 */
package com.eldedex.tcbasecommon.managers.userinfo;

import java.util.Objects;

class UserInfo$1$1 implements Runnable {
    public final UserInfo$1 this$1;

    public UserInfo$1$1(UserInfo$1 listener) {
        this$1 = listener;
    }

    @Override
    public void run() {
        Objects.requireNonNull(this$1);
        throw null;
    }
}
