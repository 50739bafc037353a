/*
 * UI-thread task that converts a response's JSONObject model into a UserInfoBean with fastjson and
 * saves it on the UserInfo singleton through saveUserInfo.
 */
package com.eldedex.tcbasecommon.managers.userinfo;

import com.alibaba.fastjson.JSONObject;
import com.eldedex.tcbasecommon.mtop.BaseResopnse;

import java.util.Objects;

class UserInfo$4$1 implements Runnable {
    public final UserInfo$4 listener;
    public final BaseResopnse response;

    public UserInfo$4$1(UserInfo$4 listener, BaseResopnse response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            UserInfoBean userInfoBean = ((JSONObject) this.response.model).toJavaObject(UserInfoBean.class);
            Objects.requireNonNull(this.listener);
            UserInfo.saveUserInfo(UserInfo.getInstance(), userInfoBean);
        } catch (Exception e) {
            return;
        }
    }
}
