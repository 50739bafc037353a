/*
 * Stores a recommend-notice switch sent by broadcast. The two actions map to states 1 and 0, and
 * updateRecommendNoticeState writes the state under group "pushreceiver_id" and key
 * "message_recommend_notice" only when it differs from the stored value. Storage goes through
 * HighPerfSPProviderProxy.instance, which is created by reflection if it is missing. Any failure
 * there is logged through logException and not thrown.
 */
package com.eldedex.android.pushreceiver;

import util.StringUtils2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youku.middlewareservice.provider.kvdata.HighPerfSPProvider;
import com.youku.middlewareservice.provider.kvdata.HighPerfSPProviderProxy;

import org.joor.Reflect;

public class SwitchStateChangeReceiver extends BroadcastReceiver {

    public final void updateRecommendNoticeState(int state) {

        String key = "message_recommend_notice";

        int storedState;
        try {
            // lazily create the storage provider implementation via reflection
            if (HighPerfSPProviderProxy.instance == null) {
                HighPerfSPProviderProxy.instance = (HighPerfSPProvider) Reflect.onClass("com.youku.middlewareservice_impl.provider.storage.HighPerfSPProviderImpl")
                        .create().get();
            }
            // The read and the write below each create the provider if still missing. An unset
            // switch reads 1 (on), as DataProcessingAsyncTask reads it, so a first "off" is stored.
            storedState = HighPerfSPProviderProxy.instance.getInt("pushreceiver_id", key, 1);
        } catch (Throwable e) {
            com.alipay.camera.open.a_2.logException(e,
                    StringUtils2.startMessage("Create AutoProxyClass instance error, implClassName: com.youku.middlewareservice_impl.provider.storage.HighPerfSPProviderImpl  Throwable: "),
                    "OneService");
            // If the read fails, the stored state counts as 0: a request for 1 then tries a write,
            // and a request for 0 writes nothing.
            storedState = 0;
        }

        // Example: stored 1, and a broadcast ending in notice0 gives state 0; since 1 != 0, 0 is
        // written. A repeated notice0 then reads 0 and skips the write.
        if (storedState != state) {
            try {
                if (HighPerfSPProviderProxy.instance == null) {
                    HighPerfSPProviderProxy.instance = (HighPerfSPProvider) Reflect.onClass("com.youku.middlewareservice_impl.provider.storage.HighPerfSPProviderImpl")
                            .create().get();
                }
                HighPerfSPProviderProxy.instance.putInt("pushreceiver_id", key, state);
            } catch (Throwable e) {
                com.alipay.camera.open.a_2.logException(e,
                        StringUtils2.startMessage("Create AutoProxyClass instance error, implClassName: com.youku.middlewareservice_impl.provider.storage.HighPerfSPProviderImpl  Throwable: "),
                        "OneService");
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // equals is called on the constant, so a null action just matches neither branch, and any
        // other action is ignored.
        if ("com.youku.shortvideo.message_recommend_notice1".equals(action)) {
            updateRecommendNoticeState(1);
        } else if ("com.youku.shortvideo.message_recommend_notice0".equals(action)) {
            updateRecommendNoticeState(0);
        }
    }
}
