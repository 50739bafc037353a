// Stand-in for the ACCS push-channel SDK (not served): one client per config tag; bindApp/bindUser/unbindUser
// are recorded and answered on the app's IAppReceiver (no network connection is made).
package com.taobao.accs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taobao.accs.client.GlobalClientInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACCSClient {
    private static final String TAG = "ACCSClient";
    public static final int SUCCESS = 200;

    private static final Map<String, ACCSClient> clients = new ConcurrentHashMap<>();
    public static volatile int environment;

    public final AccsClientConfig config;
    /** Operations done on this client, e.g. "bindApp:<channel>", "bindUser:<id>", "unbindUser". */
    public final List<String> operations = Collections.synchronizedList(new ArrayList<String>());
    private volatile IAppReceiver appReceiver;
    private volatile String boundChannel;
    private volatile String userId;

    ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static void setEnvironment(Context context, int env) {
        GlobalClientInfo.setContext(context);
        environment = env;
    }

    /** Creates (or replaces) the client for the config's tag. */
    public static void init(Context context, AccsClientConfig config) throws AccsException {
        if (context == null || config == null) {
            throw new AccsException("context or config is null");
        }
        GlobalClientInfo.setContext(context);
        clients.put(config.tag, new ACCSClient(config));
        Log.i(TAG, "init " + config);
    }

    public static ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = clients.get(tag == null ? "default" : tag);
        if (client == null) {
            throw new AccsException("no ACCS client initialized for tag " + tag);
        }
        return client;
    }

    public static boolean hasClient(String tag) {
        return tag != null && clients.containsKey(tag);
    }

    public void bindApp(String channel, IAppReceiver receiver) {
        boundChannel = channel;
        appReceiver = receiver;
        operations.add("bindApp:" + channel);
        if (receiver != null) {
            receiver.onBindApp(SUCCESS);
        }
    }

    public void bindUser(String userId) {
        this.userId = userId;
        operations.add("bindUser:" + userId);
        IAppReceiver r = appReceiver;
        if (r != null) {
            r.onBindUser(userId, SUCCESS);
        }
    }

    public void unbindUser() {
        this.userId = null;
        operations.add("unbindUser");
        IAppReceiver r = appReceiver;
        if (r != null) {
            r.onUnbindUser(SUCCESS);
        }
    }

    /** The user currently bound on this client, or null. */
    public String getUserUnit() {
        return userId;
    }

    public IAppReceiver getAppReceiver() {
        return appReceiver;
    }

    /** The receiver's serviceId -> service class map (empty when no receiver is bound). */
    public Map<String, String> getServices() {
        IAppReceiver r = appReceiver;
        Map<String, String> services = r == null ? null : r.getAllServices();
        return services == null ? Collections.<String, String>emptyMap() : services;
    }

    public String getBoundChannel() {
        return boundChannel;
    }

    /**
     * Delivers data for serviceId to the app's service class (a TaoBaseService) the way the ACCS
     * channel does: the service is started with the data extras. False when it could not be started.
     */
    public static boolean deliverData(Context context, String serviceClassName, String serviceId, String dataId,
                                      String userId, byte[] data) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), serviceClassName);
        intent.putExtra(com.taobao.accs.base.TaoBaseService.EXTRA_SERVICE_ID, serviceId);
        intent.putExtra(com.taobao.accs.base.TaoBaseService.EXTRA_DATA_ID, dataId);
        intent.putExtra(com.taobao.accs.base.TaoBaseService.EXTRA_USER_ID, userId);
        intent.putExtra(com.taobao.accs.base.TaoBaseService.EXTRA_DATA, data);
        try {
            return context.startService(intent) != null;
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot start " + serviceClassName, e);
            return false;
        }
    }
}
