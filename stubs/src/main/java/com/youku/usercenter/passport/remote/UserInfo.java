// Stand-in for the Youku Passport account SDK (not served): the signed-in user as the remote API gives it.
package com.youku.usercenter.passport.remote;

public class UserInfo {
    public String mUid;
    public String mYid;
    public String mAvatarUrl;
    public String mNickName;
}
