// Stand-in for the Agoo push SDK (not served): the IntentService the app subclasses to receive pushes.
// TaobaoRegister starts it with an Intent whose EXTRA_COMMAND says which callback to run.
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class TaobaoBaseIntentService extends IntentService {
    public static final String EXTRA_COMMAND = "command";
    public static final String COMMAND_MESSAGE = "message";
    public static final String COMMAND_REGISTRATION = "registration";
    public static final String COMMAND_UNREGISTERED = "unregistered";
    public static final String COMMAND_ERROR = "error";
    /** For registration/unregistration: the device token; for error: the error code. */
    public static final String EXTRA_VALUE = "value";

    public TaobaoBaseIntentService() {
        super("TaobaoBaseIntentService");
    }

    public abstract void onMessage(Context context, Intent intent);

    public abstract void onError(Context context, String errorCode);

    public abstract void onRegistered(Context context, String deviceToken);

    public abstract void onUnregistered(Context context, String deviceToken);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if (COMMAND_REGISTRATION.equals(command)) {
            onRegistered(context, intent.getStringExtra(EXTRA_VALUE));
        } else if (COMMAND_UNREGISTERED.equals(command)) {
            onUnregistered(context, intent.getStringExtra(EXTRA_VALUE));
        } else if (COMMAND_ERROR.equals(command)) {
            onError(context, intent.getStringExtra(EXTRA_VALUE));
        } else {
            onMessage(context, intent);
        }
    }
}
