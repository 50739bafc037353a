// Stand-in for the Agoo push SDK (not served): registration hands out a device token kept in
// SharedPreferences; alias/bind/click/dismiss calls are recorded and answered; deliverMessage(...) lets a
// caller push a message to the app's receive service the way the push channel would (startService with
// the message extras "id", "body", "message_source").
package com.taobao.agoo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class TaobaoRegister {
    private static final String TAG = "TaobaoRegister";
    private static final String PREFS = "agoo_register_stub";
    private static final String KEY_TOKEN = "device_token";

    /** Calls made, in order, e.g. "register:default", "bindAgoo", "setAlias:<alias>", "clickMessage:<id>". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static volatile String msgReceiveServiceName;
    private static volatile String accsConfigTag = "default";
    private static volatile int env;
    private static volatile String deviceToken;
    private static volatile String alias;
    private static volatile boolean agooBound;

    static void record(String call) {
        calls.add(call);
        Log.d(TAG, call);
    }

    public static void setAgooMsgReceiveService(String serviceClassName) {
        msgReceiveServiceName = serviceClassName;
        record("setAgooMsgReceiveService:" + serviceClassName);
    }

    public static String getAgooMsgReceiveService() {
        return msgReceiveServiceName;
    }

    public static void setAccsConfigTag(Context context, String tag) {
        accsConfigTag = tag;
        record("setAccsConfigTag:" + tag);
    }

    public static void setEnv(Context context, int environment) {
        env = environment;
        record("setEnv:" + environment);
    }

    /**
     * Needs an ACCS client initialized for the tag. On success the device token (made once per device and
     * kept in SharedPreferences) goes to the callback and, as a registration, to the receive service.
     */
    public static void register(Context context, String tag, String appKey, String appSecret, String ttid,
                                IRegister callback) throws AccsException {
        if (context == null || TextUtils.isEmpty(appKey)) {
            throw new AccsException("context or appKey is empty");
        }
        if (!ACCSClient.hasClient(tag)) {
            throw new AccsException("ACCS client for tag " + tag + " is not initialized");
        }
        accsConfigTag = tag;
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        if (token == null) {
            // The device token here is a random UUID made on the device and kept in local
            // preferences, with no request to any server, whereas the Agoo SDK gets its device
            // token from the push service over its ACCS connection.
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_TOKEN, token).commit();
        }
        deviceToken = token;
        record("register:" + tag + ":" + appKey + ":" + ttid);
        if (msgReceiveServiceName != null) {
            Intent intent = serviceIntent(context);
            intent.putExtra(TaobaoBaseIntentService.EXTRA_COMMAND, TaobaoBaseIntentService.COMMAND_REGISTRATION);
            intent.putExtra(TaobaoBaseIntentService.EXTRA_VALUE, token);
            startService(context, intent);
        }
        if (callback != null) {
            // The callback runs on the calling thread before register returns, since nothing is
            // sent over the network in this stub; the SDK answers only after the push service has
            // replied.
            callback.onSuccess(token);
        }
    }

    public static String getDeviceToken() {
        return deviceToken;
    }

    public static void bindAgoo(Context context, ICallback callback) {
        record("bindAgoo");
        if (deviceToken == null) {
            fail(callback, "not_registered", "register has not succeeded");
            return;
        }
        // Binding here only sets a local flag once a token exists; the SDK sends a bind request to
        // the push service and calls back when that request is answered.
        agooBound = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void setAlias(Context context, String newAlias, ICallback callback) {
        record("setAlias:" + newAlias);
        if (deviceToken == null) {
            fail(callback, "not_registered", "register has not succeeded");
            return;
        }
        if (TextUtils.isEmpty(newAlias)) {
            fail(callback, "invalid_alias", "alias is empty");
            return;
        }
        alias = newAlias;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void removeAlias(Context context, ICallback callback) {
        record("removeAlias");
        if (deviceToken == null) {
            fail(callback, "not_registered", "register has not succeeded");
            return;
        }
        alias = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static String getAlias() {
        return alias;
    }

    public static boolean isAgooBound() {
        return agooBound;
    }

    public static void clickMessage(Context context, String messageId, String extData) {
        // The click is only recorded here and extData is ignored; the SDK reports the click to the
        // push service.
        record("clickMessage:" + messageId);
    }

    public static void dismissMessage(Context context, String messageId, String extData) {
        // The dismissal is only recorded here and extData is ignored; the SDK reports it to the
        // push service.
        record("dismissMessage:" + messageId);
    }

    /**
     * Delivers a push message to the service set by setAgooMsgReceiveService. Returns false when no
     * service is set or it could not be started.
     */
    public static boolean deliverMessage(Context context, String messageId, String body, String source) {
        if (context == null || msgReceiveServiceName == null) {
            return false;
        }
        Intent intent = serviceIntent(context);
        intent.putExtra(TaobaoBaseIntentService.EXTRA_COMMAND, TaobaoBaseIntentService.COMMAND_MESSAGE);
        intent.putExtra("id", messageId);
        intent.putExtra("body", body);
        intent.putExtra("message_source", source);
        record("deliverMessage:" + messageId);
        return startService(context, intent);
    }

    private static Intent serviceIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), msgReceiveServiceName));
        return intent;
    }

    private static boolean startService(Context context, Intent intent) {
        try {
            return context.startService(intent) != null;
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot start " + msgReceiveServiceName, e);
            return false;
        }
    }

    private static void fail(ICallback callback, String code, String msg) {
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }
}
