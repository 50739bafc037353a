/*
 * Tests the user session kept by UserInfo and UserInfoPreferences under Robolectric. The login
 * helper writes a UserInfoBean and an expiry time, and LoginProviderImpl is expected to need both
 * a non-empty user and an unexpired time. The last test sends an MTOP request through ApiCommon
 * with MtopGateway handlers and a Nav filter in place. It expects an errorCode 00009 answer to
 * call the logout API, open the login page and notify listeners, in that order, without reaching
 * the request's own listener. Handlers and Nav filters are cleared after each test.
 */
package com.eldedex.tcbasecommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.eldedex.tcbasecommon.managers.userinfo.UserInfo;
import com.eldedex.tcbasecommon.managers.userinfo.UserInfoBean;
import com.eldedex.tcbasecommon.managers.userinfo.UserInfoPreferences;
import com.eldedex.tcbasecommon.mtop.ApiCommon;
import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.mtop.BasicRequest;
import com.taobao.android.nav.Nav;
import com.youku.eldedex.LaterStartTest;
import com.youku.middlewareservice_impl.provider.info.LoginProviderImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.intf.MtopGateway;

/**
 * The user session as the boot and the channels use it: login state, the stored token, and the
 * logout an expired session (errorCode 00009) triggers over MTOP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class UserSessionTest {

    @After
    public void clear() {
        MtopGateway.clear();
        // Nav.f is shared state, so the recording filter added below must not outlive its test.
        Nav.f.clear();
    }

    /**
     * "expiretime" is written in epoch milliseconds, so callers can place it a minute ahead or 1
     * ms in the past.
     */
    private static void login(String userId, long expiresAt) {
        UserInfoBean bean = new UserInfoBean();
        bean.userId = userId;
        bean.nick = "Ann";
        UserInfo.saveUserInfo(UserInfo.getInstance(), bean);
        UserInfoPreferences.SingletonHolder.instance.preferencesHelper.edit().putLong("expiretime", expiresAt).apply();
    }

    @Test
    public void loginNeedsAUserAndAnUnexpiredSession() {
        LoginProviderImpl login = new LoginProviderImpl();
        login("u1", System.currentTimeMillis() + 60000);
        assertTrue(login.isLogin());
        assertEquals("u1", UserInfo.getInstance().getUserId());
        // Same user, but the expiry passed 1 ms ago: no longer logged in.
        login("u1", System.currentTimeMillis() - 1);
        assertFalse(login.isLogin());
        // An empty userId with a valid expiry still counts as logged out.
        login("", System.currentTimeMillis() + 60000);
        assertFalse(login.isLogin());
    }

    @Test
    public void theTokenIsStoredEncryptedAndReadBack() {
        UserInfoPreferences prefs = UserInfoPreferences.SingletonHolder.instance;
        prefs.saveChToken("tok-1");
        // The raw stored value must differ from the plain token, while getToken must return the
        // plain token again.
        assertNotEquals("tok-1", prefs.preferencesHelper.getPreferences().getString("chtoken", ""));
        assertEquals("tok-1", UserInfo.getInstance().getToken());
        // Saving null clears the token; getToken then yields an empty string, not null.
        prefs.saveChToken(null);
        assertEquals("", UserInfo.getInstance().getToken());
    }

    @Test
    public void anExpiredSessionLogsOutThroughMtopAndOpensTheLoginPage() throws Exception {
        login("u1", System.currentTimeMillis() + 60000);
        UserInfoPreferences.SingletonHolder.instance.saveChToken("tok-1");
        List<String> events = new ArrayList<>();
        // Records logout notifications so their place in the event order can be asserted.
        UserInfo.getInstance().loginStatusListeners.add(new UserInfo.IUserLoginStatusListener() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLogoutSuccess() {
                events.add("logout");
            }
        });
        // Records each navigated URL; the lambda always ends in false, because add returns true
        // and the && then evaluates the false.
        Nav.f.add(intent -> events.add(intent.getDataString()) && false);
        // Any call to the test API answers with 00009, the expired-session code.
        MtopGateway.register("mtop.eldedex.test.get", call -> MtopGateway.respond(call.getMtopRequest(),
                "SUCCESS", "ok", 200, "{\"errorCode\":\"00009\"}"));
        MtopGateway.register("mtop.eldedex.userinfo.service.account.logout", call -> {
            events.add("logout api");
            return MtopGateway.respond(call.getMtopRequest(), "SUCCESS", "ok", 200, "{\"errorCode\":\"00000\"}");
        });
        List<Object> answered = new ArrayList<>();
        ApiCommon.getInstance().sendRequest("mtop.eldedex.test.get", new HashMap<>(), new BasicRequest.OnResponseListener() {
            @Override
            public void onSuccess(BaseResopnse response) {
                answered.add(response);
            }

            @Override
            public void onFail(String responseText, Map<String, String> params, String reason) {
                answered.add(reason);
            }
        });
        // Waits up to ten seconds for the logout notification, advancing the looper in 20 ms steps
        // while MTOP answers on another thread.
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains("logout") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Logout API first, then navigation to the login page, then the listener; any other order
        // fails.
        assertEquals(List.of("logout api", "eldedex://loginpage", "logout"), events);
        // The caller hears neither success nor failure for the expired answer.
        assertTrue(answered.isEmpty());
        assertFalse(UserInfo.getInstance().isLoggedIn());
        assertEquals("", UserInfo.getInstance().getToken());
    }
}
