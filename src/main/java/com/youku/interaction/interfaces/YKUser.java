/*
 * Serves the getUserInfo bridge action by reading the passport session and answering with a login
 * flag plus six profile fields; any other action returns false.
 */
package com.youku.interaction.interfaces;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.result.UserInfo;

public class YKUser extends WVApiPlugin {
    /**
     * 发送用户信息
     */
    public final void sendUserInfo(WVCallBackContext callback) {
        WVResult result = new WVResult();
        // 未登录时 login 为 false，结果数据为一个新的实例
        UserInfo userInfo = PassportManager.getInstance().getUserInfo();
        // Both checks are needed: a logged-in session whose UserInfo is null is still answered as
        // logged out.
        if (PassportManager.getInstance().isLogin() && null != userInfo) {
            result.a("login", Boolean.valueOf(true));
        } else {
            userInfo = new UserInfo();
            result.a("login", Boolean.valueOf(false));
        }
        // All six keys are written in both branches, so the page always receives the same set of
        // fields and only their values differ.
        result.b("uid", userInfo.mYoukuUid);
        result.b("ytid", userInfo.mUid);
        result.b("yid", userInfo.mYid);
        result.b("avatar", userInfo.mAvatarUrl);
        result.b("username", userInfo.mUserName);
        result.b("nickname", userInfo.mNickName);
        callback.f(result);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("getUserInfo".equals(action)) {
            sendUserInfo(callback);
            return true;
        }
        return false;
    }
}
