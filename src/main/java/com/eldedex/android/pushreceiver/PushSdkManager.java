/*
 * Sets up push behind the static initialized flag. It initializes the ACCS client with the app key
 * under the "default" tag, points Agoo at its message service and config tag, registers with
 * PushRegisterCallback (which binds on success), and then calls AssistManager.a. setAlias and
 * removeAlias forward to TaobaoRegister with callbacks that ignore both outcomes.
 */
package com.eldedex.android.pushreceiver;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.agoo.ICallback;
import com.taobao.agoo.TaobaoRegister;

import org.android.agoo.assist.AssistManager;

@SuppressWarnings("unused")
public class PushSdkManager {

    public static boolean initialized;

    public static void initPushSdk(Application application) {
        // initialized is set only at the end, so a call after a completed one does nothing. A
        // failure in ACCS init or in register is only logged and still lets the flag be set, so
        // neither step is tried again.
        if (!initialized) {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            builder.setAppKey(PushConstant.RELEASE_APP_KEY)
                    .setConfigEnv(0)
                    .setTag("default")
                    .setKeepAlive(true);

            try {
                ACCSClient.init(application, builder.build());
            } catch (AccsException e) {
                e.printStackTrace();
                Log.e("PushSdk.AssistManager", "initAssist: ", e);
            }

            // The receive service is named by a string, so renaming that service class means this
            // string must change too.
            TaobaoRegister.setAgooMsgReceiveService("com.eldedex.android.EldeDexAgooService");
            // This is the same "default" tag used in the builder and in register, which ties all
            // three to one ACCS config.
            TaobaoRegister.setAccsConfigTag(application, "default");
            try {
                TaobaoRegister.register(
                        application,
                        "default",
                        PushConstant.RELEASE_APP_KEY,
                        null,
                        "melvaro",
                        new PushRegisterCallback(application));
            } catch (AccsException e) {
                Log.e("PushSdk.AssistManager", "registAgoo: ", e);
            }

            AssistManager.a(application);
            initialized = true;
        }

    }

    /**
     * The outcome of the alias call is dropped, so callers get no success or failure signal.
     */
    public static void setAlias(Context context, String alias) {
        TaobaoRegister.setAlias(context, alias, new ICallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }
        });
    }

    public static void removeAlias(Context context) {
        TaobaoRegister.removeAlias(context, new ICallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }
        });
    }

}
