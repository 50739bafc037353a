/*
 * Sets up the MTopManager gateway client during boot. run fills YoukuConfig with the context, a
 * user-agent string, the ttid and the version name. It then installs the fixed dispatch domains
 * and IP table through configYkAmdc, switches the MTopManager instance's environment from
 * EldeDexApplication.envType, and registers the current user's session. A login-status listener
 * added at the end re-registers the session on each later login and calls logout on the instance
 * on each logout.
 */
package com.youku.phone.boot.task;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.strategy.dispatch.DispatchConstants;

import com.eldedex.tcbasecommon.managers.userinfo.UserInfo;
import com.youku.httpcommunication.YoukuConfig;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.mtop.MTopManager;
import com.youku.phone.boot.BootTask;
import com.youku.phone.boot.YkBootConstants;
import com.youku.eldedex.EldeDexApplication;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * Mtop 初始化
 */
public class MtopTask extends BootTask {


    /**
     * Three rows of fixed IPv4 addresses, the same count as the domain array in configYkAmdc,
     * which hands this table to DispatchConstants.c and rejects it if it has fewer than two rows.
     */
    public static final String[][] AMDC_SERVER_IPV4_FIX_IP = new String[][]{
            {"203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4"},
            {"203.0.113.5"},
            {"203.0.113.6"}
    };

    @Override
    public void run() {
        String appVer = AppInfoProviderProxy.getVersionName();
        // Example: version "1.2.0", release "12" and model "M1" give
        // "eldedex_android;1.2.0;Android;12;M1".
        String ua = "eldedex_android;" + appVer + ";Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL;
        YoukuConfig.context = YkBootConstants.application;
        YoukuConfig.userAgent = ua;
        YoukuConfig.ttid = AppInfoProviderProxy.getTtid();
        YoukuConfig.appVersion = AppInfoProviderProxy.getVersionName();
        // Only 2 (TEST), 1 (PREPARE) and 0 (ONLINE) switch the mode; any other value leaves the
        // instance's mode untouched.
        int envType = EldeDexApplication.envType;

        // An IllegalArgumentException from configYkAmdc is not caught here, so it would end run
        // before the environment switch and session binding.
        configYkAmdc();

        if (envType == 2) {
            MTopManager.getMtopInstance().switchEnvMode(EnvModeEnum.TEST);
        } else if (envType == 1) {
            MTopManager.getMtopInstance().switchEnvMode(EnvModeEnum.PREPARE);
        } else if (envType == 0) {
            MTopManager.getMtopInstance().switchEnvMode(EnvModeEnum.ONLINE);
        }

        // Binding now covers a user who is already logged in at boot, because the listener below
        // only reacts to later login and logout events.
        bindUserInfo();

        // A new listener is added each time run executes, and nothing here removes it.
        UserInfo.getInstance().loginStatusListeners.add(new UserInfo.IUserLoginStatusListener() {
            @Override
            public void onLoginSuccess() {
                bindUserInfo();
            }

            @Override
            public void onLogoutSuccess() {
                unbindUserInfo();
            }
        });
    }

    /**
     * Checks that each of the three domains is non-empty and that the IP table has at least two
     * rows, throwing IllegalArgumentException otherwise. It then stores the domains in
     * DispatchConstants.b and the IPs in DispatchConstants.c.
     */
    private void configYkAmdc() {
        {
            String[] domain = new String[]{
                    "amdc.m.app.example",
                    "amdcpre.m.app.example",
                    "amdc.test.example"
            };
            String[][] ips = AMDC_SERVER_IPV4_FIX_IP;

            // init amdc
            for (int i = 0; i < 3; i++) {
                if (TextUtils.isEmpty(domain[i])) {
                    throw new IllegalArgumentException("domains[" + i + "] is null or empty");
                }
            }
            DispatchConstants.b = domain;

            // init amdc ipv4 list
            if (ips == null || ips.length < 2) {
                throw new IllegalArgumentException("ips is null or length < 2");
            }
            DispatchConstants.c = ips;
        }
    }

    /**
     * Passes the current token and user id to registerSessionInfo, logging and swallowing any
     * exception so the boot task or listener callback keeps going.
     */
    private void bindUserInfo() {
        try {
            MTopManager.getMtopInstance().registerSessionInfo(UserInfo.getInstance().getToken(), UserInfo.getInstance().getUserId());
        } catch (Exception e) {
            Log.e("MtopTask", e.toString());
        }
    }

    /**
     * Ends the gateway session through logout, with the same log-and-swallow handling as
     * bindUserInfo.
     */
    private void unbindUserInfo() {
        try {
            MTopManager.getMtopInstance().logout();
        } catch (Exception e) {
            Log.e("MtopTask", e.toString());
        }
    }
}
