/*
 * Serializable user profile that UserInfo loads from and saves to UserInfoPreferences; its public
 * fields are filled directly or by fastjson conversion.
 */
package com.eldedex.tcbasecommon.managers.userinfo;

import com.eldedex.tcbasecommon.utils.Check;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    public String userId;
    public String nick;
    public String avatar;
    public String resume;
    public int remainNum;
    public int enablePayRoom;

    public int enableScheduleRoom;

    @Override
    public String toString() {
        // Prints all seven fields on one line, passing each string field through Check.emptyIfNull
        // first.
        return "UserInfoBean{" +
                "userId='" + Check.emptyIfNull(userId) + '\'' +
                ", nick='" + Check.emptyIfNull(nick) + '\'' +
                ", avatar='" + Check.emptyIfNull(avatar) + '\'' +
                ", resume='" + Check.emptyIfNull(resume) + '\'' +
                ", remainNum=" + remainNum +
                ", enablePayRoom=" + enablePayRoom +
                ", enableScheduleRoom=" + enableScheduleRoom +
                '}';
    }
}
