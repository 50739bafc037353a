/*
 * Sets up two ACCS clients, tagged "default" and ACCS_YOUKU_TAG, along with Agoo registration and
 * the TLog/AliHa logging stack, all from run() on the thread chosen at construction. run() reads
 * EldeDexApplication.envType once and passes it through the get*Host and getPubKey helpers to get
 * hosts and a key id. The "default" client is initialised first, then initTlog runs, then that
 * client binds the app. Agoo registration follows; its success callback binds the current user to
 * both clients and adds a login listener that binds again on login and unbinds on logout. The two
 * static receiver classes serve the SERVICES and YOUKU_SERVICES maps and log bind results.
 */
package com.youku.phone.boot.task;

import android.app.Application;
import android.os.Build;

import com.alibaba.android.alpha.ExecuteThread;
import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.adapter.Plugin;
import com.eldedex.tcbasecommon.managers.userinfo.UserInfo;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.client.GlobalConfig;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.ICallback;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.android.utils.Debuggable;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.taobao.tlog.remote.TLogSwitchService;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.phone.boot.BootTask;
import com.youku.phone.boot.YkBootConstants;
import com.youku.eldedex.EldeDexApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 日志-Tlog
 */
public final class AccsTLogTask extends BootTask {
    private static final String TAG = "YKAccs.init";

    /**
     * 主站Accs配置属性
     */
    private static final String ACCS_YOUKU_TAG = "youku";

    public static final int EVENT_ID_AGOO_REGIST = 19999;
    public static final String PAGE_NAME_AGOO_REGIST = "AgooRegist";

    /**
     * Defaults to ExecuteThread.WORK; ChannelBlockBootProject uses this no-argument form, while
     * MainUnBlockBootProject passes WORK explicitly.
     */
    public AccsTLogTask() {
        this(ExecuteThread.WORK);
    }

    public AccsTLogTask(ExecuteThread executeThread) {
        super("AccsTLogTask", executeThread);
    }

    @Override
    public void run() {
        // envType is read once, so every host, key and environment call below sees the same value.
        // The helpers recognise only 0, 1 and 2; any other value takes their defaults.
        int yksdkEnvValue = EldeDexApplication.envType;
        // 集团Accs初始化
        {
            String channel = AppInfoProviderProxy.getChannel();
            String appkey = AppInfoProviderProxy.getAppKey();
            // 通道host
            String inAppHost = getInAppHost(yksdkEnvValue);
            String channelHost = getChannelHost(yksdkEnvValue);
            // One key id serves as both the inapp and the channel public key for both clients. For
            // example, envType 2 gives acs-test.example, jmacs-test.example and key 0, while
            // envType 1 gives the -pre hosts and key 11.
            int inappPubKey = getPubKey(yksdkEnvValue);

            ALog.setPrintLog(true);
            ALog.setUseTlog(true);
            anet.channel.util.ALog.c = true;
            anet.channel.util.ALog.g(true);

            Application application = YkBootConstants.application;
            // Foreground mode and channel reuse are switched off in the global config before
            // either client is initialised.
            GlobalConfig.setEnableForground(application, false);
            GlobalConfig.setChannelReuse(false, null);
            // Cookies are disabled only when Build.BRAND matches this exact value; the comparison
            // is case-sensitive.
            if ("EEBBK".equals(Build.BRAND)) {
                GlobalConfig.enableCookie = false;
            }
            // init accs manager
            ACCSClient.setEnvironment(application, yksdkEnvValue);
            // Catches Throwable, so a failure in init, initTlog or bindApp skips the rest of this
            // block but still lets the Agoo registration below run.
            try {
                AccsClientConfig config = new AccsClientConfig.Builder().setInappHost(inAppHost)
                        .setInappPubKey(inappPubKey).setChannelHost(channelHost)
                        .setChannelPubKey(inappPubKey).setConfigEnv(yksdkEnvValue).setAppKey(appkey).setTag("default").build();
                // The tag passed to getAccsClient matches setTag("default") above. initTlog runs
                // between init and bindApp and points the log service at this same tag.
                ACCSClient.init(application, config);
                ACCSClient accsClient = ACCSClient.getAccsClient("default");

                initTlog();

                accsClient.bindApp(channel, new AccsTaobaoCallback());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Only AccsException is caught here; any other exception leaves run() before the
            // ACCS_YOUKU_TAG client is set up.
            try {
                // agoo register
                Application innerApplication = YkBootConstants.application;
                TaobaoRegister.register(innerApplication, "default", appkey, null, channel, new IRegister() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        // On successful registration, the device is bound to Agoo, then the
                        // current user is bound and a login listener is added; the bindAgoo result
                        // is only logged.
                        TaobaoRegister.bindAgoo(YkBootConstants.application, new ICallback() {
                            @Override
                            public void onSuccess() {
                                TLog.logd(TAG, "Agoo bindAgoo onSuccess");
                            }

                            @Override
                            public void onFailure(String errCode, String errDesc) {
                                TLog.logd(TAG, "Agoo bindAgoo onFailure errCode=" + errCode + " errDesc=" + errDesc);
                            }
                        });
                        bindAccsUser();
                        addUserLoginListener();
                    }

                    @Override
                    public void onFailure(String errCode, String errDesc) {
                        TLog.logd(TAG, "Agoo register onFailure errCode=" + errCode + " errDesc=" + errDesc);
                    }
                });
                TaobaoRegister.setEnv(innerApplication, yksdkEnvValue);
                TaobaoRegister.setAgooMsgReceiveService("com.eldedex.android.EldeDexAgooService");
            } catch (AccsException e) {
                TLog.logd(TAG, "Accs-Taobao register AccsException " + e);
            }

            // 主站Accs
            try {
                // The second client has no channel host and sets setDisableChannel(true), so its
                // only host comes from getYkInappHost. Unlike getInAppHost, that helper picks a
                // host for unknown env values based on Debuggable.a.
                String ykInappHost = getYkInappHost(yksdkEnvValue);
                String ykChannelHost = null;

                AccsClientConfig config = new AccsClientConfig.Builder().setInappHost(ykInappHost)
                        .setInappPubKey(inappPubKey).setChannelHost(ykChannelHost)
                        .setChannelPubKey(inappPubKey).setConfigEnv(yksdkEnvValue)
                        .setAppKey(appkey).setDisableChannel(true).setTag(ACCS_YOUKU_TAG)
                        .build();

                // Same init and getAccsClient pairing as above, keyed by ACCS_YOUKU_TAG;
                // AccsYoukuCallback supplies YOUKU_SERVICES to this client.
                ACCSClient.init(YkBootConstants.application, config);
                ACCSClient yk_client = ACCSClient.getAccsClient(ACCS_YOUKU_TAG);
                yk_client.bindApp(channel, new AccsYoukuCallback());
            } catch (Throwable e) {
                TLog.logd(TAG, "Accs-Acme init Throwable " + e);
            }
        }

    }

    /**
     * Points the HA TLog service at the ACCS tag "default" (the first client's tag) and at fixed
     * bucket and service ids, then builds the config and starts AliHaAdapter. run() calls it right
     * after the "default" client is initialised.
     */
    private void initTlog() {
        String appKeyForHA = "YOUR_HA_APP_KEY";
        AliHaAdapter.getInstance().tLogService.changeAccsTag("default");
        AliHaAdapter.getInstance().tLogService.changeRemoteDebugOssBucket("motu-debug-log");
        AliHaAdapter.getInstance().tLogService.changeAccsServiceId("ha-remote-debug");
        TLogInitializer.getInstance().changeRsaPublishKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCSdbf4iA4mQSM6zOG4oaocQyMcAedEungMPLkKU+KzGF3vI+/tISpBoKit+NwndgsU9XkB0Bv/daO1rPpKlpXtfTgoaNBcebpkndZLFdBWrLFnE0Beb2bxdz72wC0VB++GT7WmFjmuClHz/GPk2pB4SjC20/u0DcjGoYHmqA9dEwIDAQAB");

        AliHaConfig aliHaConfig = buildAliHaConfig(appKeyForHA, AppInfoProviderProxy.getVersionName());
        // All three plugins are removed before start(aliHaConfig) is called.
        AliHaAdapter.getInstance().removePugin(Plugin.telescope);
        AliHaAdapter.getInstance().removePugin(Plugin.onlineMonitor);
        AliHaAdapter.getInstance().removePugin(Plugin.watch);
        AliHaAdapter.getInstance().start(aliHaConfig);

        // Once HA has started, the switch service is initialised and three sample lines are
        // written through TLog and AdapterForTLog.
        TLogSwitchService.init(AppInfoProviderProxy.getAppContext());
        TLog.logd("application", "Tlog", "init Tlog with module");
        TLog.logw("BootTask", "application", "Tlog without module");

        AdapterForTLog.logd("application.Tlog", "test adapterForTLog");
    }

    /**
     * appKey and appVersion come from the caller; channel, application and context come from
     * AppInfoProviderProxy, and the remaining fields are fixed values.
     */
    private AliHaConfig buildAliHaConfig(String appKeyForTLog, String appVersion) {
        AliHaConfig config = new AliHaConfig();
        config.isAliyunos = false;
        config.appKey = appKeyForTLog;
        config.userNick = "YouTalk";
        config.channel = AppInfoProviderProxy.getChannel();
        config.appVersion = appVersion;
        config.application = AppInfoProviderProxy.getApplication();
        config.context = AppInfoProviderProxy.getAppContext();
        return config;
    }

    /**
     * 主站Accs的inapp域名，未知环境时按是否debug选择
     */
    public static String getYkInappHost(int type) {
        // For example, type 0 gives msgacs.example, while type 5 gives daily-msgacs.example when
        // Debuggable.a is true and msgacs.example otherwise. Every path overwrites the initial
        // value.
        boolean isAppDebug = Debuggable.a;
        String yktag_host = "daily-msgacs.example";
        switch (type) {
            case 2:
                yktag_host = "daily-msgacs.example";
                break;
            case 1:
                yktag_host = "pre-msgacs.example";
                break;
            case 0:
                yktag_host = "msgacs.example";
                break;
            default:
                if (isAppDebug) {
                    yktag_host = "daily-msgacs.example";
                } else {
                    yktag_host = "msgacs.example";
                }
                break;

        }
        return yktag_host;
    }

    /**
     * Maps env 2, 1 and 0 to the test, pre and plain acs hosts; any other value keeps the
     * acs.example default, with no debug check.
     */
    private String getInAppHost(int type) {
        String accsAppHost = "acs.example";
        switch (type) {
            case 2:
                accsAppHost = "acs-test.example";
                break;
            case 1:
                accsAppHost = "acs-pre.example";
                break;
            case 0:
                accsAppHost = "acs.example";
                break;
        }
        return accsAppHost;
    }

    /**
     * Same mapping as getInAppHost, applied to the jmacs hosts; unknown values keep jmacs.example.
     */
    private String getChannelHost(int type) {
        String channelHost = "jmacs.example";
        switch (type) {
            case 2:
                channelHost = "jmacs-test.example";
                break;
            case 1:
                channelHost = "jmacs-pre.example";
                break;
            case 0:
                channelHost = "jmacs.example";
                break;
        }
        return channelHost;
    }

    /**
     * Returns 0 only for env 2; 1, 0 and every other value give 11.
     */
    private int getPubKey(int type) {
        int inappPubKey = 11;
        switch (type) {
            case 2:
                inappPubKey = 0;
                break;
            case 1:
            case 0:
                inappPubKey = 11;
                break;
        }
        return inappPubKey;
    }

    /**
     * Binds the current uid to both clients and sets it as the Agoo alias. Each client has its own
     * try, so an AccsException from one still lets the other client and the alias step run. This
     * runs after Agoo registration succeeds and again on each login.
     */
    private void bindAccsUser() {
        String uid = UserInfo.getInstance().getUserId();
        try {
            TLog.logw("BootTask", TAG, "Bind defalut AccsClient uid " + uid);
            ACCSClient.getAccsClient("default").bindUser(uid);
            TLog.logw("BootTask", TAG, "Bind defalut AccsClient with user " + ACCSClient.getAccsClient("default").getUserUnit());
        } catch (AccsException e) {
            TLog.logw(TAG, "Accs-Taobao defalut bindUser AccsException", e);
        }

        try {
            TLog.logw("BootTask", TAG, "Bind Acme AccsClient uid " + uid);
            ACCSClient.getAccsClient(AccsTLogTask.ACCS_YOUKU_TAG).bindUser(uid);
            TLog.logw("BootTask", TAG, "Bind Acme AccsClient with user " + ACCSClient.getAccsClient(AccsTLogTask.ACCS_YOUKU_TAG).getUserUnit());
        } catch (AccsException e) {
            TLog.logw(TAG, "Accs-Acme Acme bindUser AccsException", e);
        }

        TLog.logw("BootTask", TAG, "Bind TaobaoRegister uid " + uid);
        TaobaoRegister.setAlias(YkBootConstants.application, uid, new ICallback() {
            @Override
            public void onSuccess() {
                TLog.logw("BootTask", TAG, "Agoo setAlias onSuccess");
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                TLog.logw("BootTask", TAG, "Agoo setAlias onFailure errCode=" + errCode + " errDesc=" + errDesc);
            }
        });
    }

    /**
     * Counterpart of bindAccsUser, run on logout: it unbinds both clients independently, then
     * removes the Agoo alias.
     */
    private void unBindAccsuser() {
        try {
            TLog.logw("BootTask", TAG, "UnBind Default AccsClient");
            ACCSClient.getAccsClient("default").unbindUser();
        } catch (AccsException e) {
            TLog.logw(TAG, "Accs-Taobao unbindUser AccsException", e);
        }

        try {
            TLog.logw("BootTask", TAG, "UnBind Acme AccsClient");
            ACCSClient.getAccsClient(AccsTLogTask.ACCS_YOUKU_TAG).unbindUser();
        } catch (AccsException e) {
            TLog.logw(TAG, "Accs-Acme unbindUser AccsException", e);
        }

        TLog.logw("BootTask", TAG, "UnBind TaobaoRegister");
        TaobaoRegister.removeAlias(YkBootConstants.application, new ICallback() {
            @Override
            public void onSuccess() {
                TLog.logw("BootTask", TAG, "Agoo removeAlias onSuccess");
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                TLog.logw("BootTask", TAG, "Agoo removeAlias onFailure errCode=" + errCode + " errDesc=" + errDesc);
            }
        });
    }

    /**
     * Adds one listener to UserInfo's shared loginStatusListeners on each call; run() reaches this
     * only from the Agoo register success callback.
     */
    private void addUserLoginListener() {
        TLog.logw("BootTask", TAG, "AddUserLoginListener for device!");
        UserInfo.getInstance().loginStatusListeners.add(new UserInfo.IUserLoginStatusListener() {
            @Override
            public void onLoginSuccess() {
                TLog.logw("BootTask", TAG, "Login in with uid " + UserInfo.getInstance().getUserId());
                bindAccsUser();
            }

            @Override
            public void onLogoutSuccess() {
                TLog.logw("BootTask", TAG, "Login out");
                unBindAccsuser();
            }
        });
    }

    /**
     * Service map for the "default" client; because it is empty, getService returns null for every
     * dataId.
     */
    private static final Map<String, String> SERVICES = new HashMap<String, String>() {{
        }};

    /**
     * Maps the dataId "orange" to the Orange ACCS service class name for the ACCS_YOUKU_TAG
     * client; any other id returns null from getService.
     */
    private static final Map<String, String> YOUKU_SERVICES = new HashMap<String, String>() {{
        put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
    }};

    private volatile boolean isRegistered = false;

    /**
     * Receiver for the "default" client: it serves SERVICES and logs bind and unbind results, and
     * its data callbacks have empty bodies.
     */
    public static class AccsTaobaoCallback implements IAppReceiver {
        @Override
        public Map<String, String> getAllServices() {
            return SERVICES;
        }

        @Override
        public String getService(String dataId) {
            return SERVICES.get(dataId);
        }

        @Override
        public void onBindApp(int errCode) {
            TLog.logw("BootTask", TAG, "Accs-Taobao onBindApp result: " + errCode);
        }

        @Override
        public void onBindUser(String user, int errCode) {
            TLog.logw("BootTask", TAG, "Accs-Taobao onBindUser result: " + errCode + " userId: " + user);
        }

        @Override
        public void onUnbindUser(int result) {
            TLog.logw("BootTask", TAG, "Accs-Taobao onUnbindUser result: " + result);
        }

        @Override
        public void onUnbindApp(int result) {
            TLog.logw("BootTask", TAG, "Accs-Taobao onUnbindApp result: " + result);
        }

        @Override
        public void onSendData(String dataId, int result) {
        }

        @Override
        public void onData(String dataId, String user, byte[] data) {
        }
    }

    /**
     * Receiver for the ACCS_YOUKU_TAG client; it logs the same way as AccsTaobaoCallback but is
     * backed by YOUKU_SERVICES.
     */
    public static class AccsYoukuCallback implements IAppReceiver {
        @Override
        public Map<String, String> getAllServices() {
            return YOUKU_SERVICES;
        }

        @Override
        public String getService(String dataId) {
            return YOUKU_SERVICES.get(dataId);
        }

        @Override
        public void onBindApp(int errCode) {
            TLog.logw("BootTask", TAG, "Accs-Acme onBindApp result: " + errCode);
        }

        @Override
        public void onUnbindApp(int result) {
            TLog.logw("BootTask", TAG, "Accs-Acme onUnbindApp result: " + result);
        }

        @Override
        public void onBindUser(String user, int errCode) {
            TLog.logw("BootTask", TAG, "Accs-Acme onBindUser result: " + errCode + " userId: " + user);
        }

        @Override
        public void onUnbindUser(int result) {
            TLog.logw("BootTask", TAG, "Accs-Acme onUnbindUser result: " + result);
        }

        @Override
        public void onSendData(String dataId, int result) {

        }

        @Override
        public void onData(String dataId, String user, byte[] data) {

        }
    }
}
