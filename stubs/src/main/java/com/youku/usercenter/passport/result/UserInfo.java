// Stand-in for the Youku Passport account SDK (not served): the signed-in user.
package com.youku.usercenter.passport.result;

public class UserInfo {
    public String mYoukuUid;
    public String mYid;
    public String mUid;
    public String mAvatarUrl;
    public String mUserName;
    public String mNickName;
}
