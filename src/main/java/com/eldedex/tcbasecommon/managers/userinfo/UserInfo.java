/*
 * Process-wide holder of the current user's profile, backed by UserInfoPreferences. The
 * constructor loads the cached bean, and saveUserInfo writes beans back and notifies
 * IUserInfoCallback listeners. logout sends the logout request; on success, a UI-thread task
 * clears the stored data, opens the login page and notifies IUserLoginStatusListener listeners.
 * isLoggedIn combines a non-blank user id with a stored expiry time.
 */
package com.eldedex.tcbasecommon.managers.userinfo;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.eldedex.tcbasecommon.mtop.AbsApi;
import com.eldedex.tcbasecommon.mtop.ApiCommon;
import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.mtop.BasicRequest;
import com.eldedex.tcbasecommon.preference.BasePreferences;
import com.eldedex.tcbasecommon.utils.Check;
import com.eldedex.tcbasecommon.utils.ViewUtil;
import com.taobao.android.nav.Nav;
import com.youku.android.pulsex.ITaskInfo;
import com.youku.android.pulsex.PulseX;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserInfo {
    /**
     * Copy-on-write lists let listeners be added or removed while a notification loop iterates
     * them, without ConcurrentModificationException.
     */
    public List<IUserLoginStatusListener> loginStatusListeners = new CopyOnWriteArrayList<IUserLoginStatusListener>();
    public List<IUserInfoCallback> userInfoCallbacks = new CopyOnWriteArrayList<IUserInfoCallback>();
    /**
     * Replaced by saveUserInfo and set to null by a successful logout, so readers must null-check
     * it, as getUserId does.
     */
    public UserInfoBean userInfoBean = new UserInfoBean();

    /**
     * Missing keys fall back to empty strings and 0, so with nothing stored the bean has empty
     * fields rather than nulls.
     */
    public UserInfo() {
        BasePreferences preferences = UserInfoPreferences.SingletonHolder.instance;
        userInfoBean.userId = preferences.preferencesHelper.getPreferences().getString("userId", "");
        userInfoBean.nick = preferences.preferencesHelper.getPreferences().getString("nickname", "");
        userInfoBean.avatar = preferences.preferencesHelper.getPreferences().getString("avatar", "");
        userInfoBean.remainNum = preferences.preferencesHelper.getPreferences().getInt("remainNum", 0);
        userInfoBean.resume = preferences.preferencesHelper.getPreferences().getString("resume", "");
        userInfoBean.enablePayRoom = preferences.preferencesHelper.getPreferences().getInt("getEnablePayRoom", 0);
        userInfoBean.enableScheduleRoom = preferences.preferencesHelper.getPreferences().getInt("getEnableScheduleRoom", 0);
    }

    /**
     * Holder idiom: the JVM creates instance the first time getInstance touches this class, and
     * class initialization runs once.
     */
    public static final class SingletonHolder {
        public static final UserInfo instance = new UserInfo();
    }

    /**
     * Stores bean under the keys the constructor reads, makes it the current user's info and tells
     * the userInfoCallbacks.
     */
    public static void saveUserInfo(UserInfo userInfo, UserInfoBean bean) {
        Objects.requireNonNull(userInfo);
        if (bean == null) {
            return;
        }
        // apply() returns before the write reaches disk, so the bean assigned below, not the
        // preferences, is what getUserId reads first.
        UserInfoPreferences.SingletonHolder.instance.preferencesHelper.edit()
                .putString("userId", Check.emptyIfNull(bean.userId))
                .putString("nickname", Check.emptyIfNull(bean.nick))
                .putString("avatar", Check.emptyIfNull(bean.avatar))
                .putInt("remainNum", bean.remainNum)
                .putString("resume", Check.emptyIfNull(bean.resume))
                .putInt("getEnablePayRoom", bean.enablePayRoom)
                .putInt("getEnableScheduleRoom", bean.enableScheduleRoom)
                .apply();
        userInfo.userInfoBean = bean;
        // Callbacks run on the caller's thread; UserInfo$4$1 calls this from a UI-thread task.
        for (IUserInfoCallback callback : userInfo.userInfoCallbacks) {
            callback.onUserInfoUpdate(bean);
        }
    }

    public static UserInfo getInstance() {
        return SingletonHolder.instance;
    }

    public String getToken() {
        return UserInfoPreferences.SingletonHolder.instance.getChToken();
    }

    public String getUserId() {
        // Falls back to the stored userId when the bean is null after logout or its id is blank,
        // returning an empty string if nothing is stored.
        if (userInfoBean == null || Check.isBlankText(userInfoBean.userId)) {
            return UserInfoPreferences.SingletonHolder.instance.preferencesHelper.getPreferences().getString("userId", "");
        }
        return userInfoBean.userId;
    }

    /**
     * 判断登录
     */
    public boolean isLoggedIn() {
        String userId = getUserId();

        // expiretime defaults to 0, so with no stored expiry this is false; with an expiry of 1000
        // ms, a clock at 999 ms counts as logged in and a clock at 1000 ms does not.
        return !Check.isBlankText(userId)
                && System.currentTimeMillis() < UserInfoPreferences.SingletonHolder.instance.preferencesHelper.getPreferences().getLong("expiretime", 0L);
    }

    public void logout() {
        AppInfoProviderProxy.isDebuggable();
        AbsApi api = ApiCommon.getInstance();
        // Sent with an empty parameter map; failures are ignored and leave local user data
        // untouched.
        api.sendRequest("mtop.eldedex.userinfo.service.account.logout", new HashMap<String, String>(), new BasicRequest.OnResponseListener() {
            @Override
            public void onSuccess(final BaseResopnse response) {
                // The toast, login-page navigation and listener calls all run in this task queued
                // with TASK_THREAD_UI.
                PulseX.getInstance().commitCommonTask(new Runnable() {
                    @Override
                    public void run() {
                        UserInfoPreferences.SingletonHolder.instance.clearUserInfo();
                        userInfoBean = null;
                        if (!TextUtils.isEmpty(response.errorMsg)) {
                            ViewUtil.showToast(response.errorMsg, 2 * 1000);
                        }
                        Context context = AppInfoProviderProxy.getAppContext();
                        if (context != null) {
                            Nav nav = new Nav(context);
                            // Skipped when no app context is available; listeners are still
                            // notified.
                            nav.d("eldedex://loginpage");
                        }
                        for (IUserLoginStatusListener listener : loginStatusListeners) {
                            listener.onLogoutSuccess();
                        }
                    }
                }, ITaskInfo.TASK_THREAD_UI, 0);
            }

            @Override
            public void onFail(@Nullable String responseText, Map<String, String> params, @Nullable String reason) {

            }
        });
    }

    public interface IUserLoginStatusListener {
        void onLoginSuccess();

        void onLogoutSuccess();
    }

    public interface IUserInfoCallback {
        void onUserInfoUpdate(UserInfoBean userInfoBean);
    }
}
