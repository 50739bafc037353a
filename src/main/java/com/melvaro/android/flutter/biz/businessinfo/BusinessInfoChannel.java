/*
 * Flutter method channel that gives Dart access to cached share codes through SPUtils.
 * getSharedSecretCode returns a map with "sharedSecretCode", read from one of two fixed cache
 * keys. setSharedSecretCode stores a value under the key the caller names. clearLocalBusinessCache
 * blanks a named key and clears the clipboard. Any throwable is answered with a "failed" error
 * whose message is empty.
 */
package com.melvaro.android.flutter.biz.businessinfo;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvaro.android.flutter.channel.BaseMethodChannel;
import com.youku.eldedex.utils.DeviceUtil;
import com.youku.eldedex.utils.SPUtils;

import io.flutter.Log;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class BusinessInfoChannel extends BaseMethodChannel {
    public Context context;

    public BusinessInfoChannel(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            if ("getSharedSecretCode".equalsIgnoreCase(call.method)) {
                Object argument = call.arguments;
                String codeKey = "";
                // Arguments that are not a map leave codeKey empty.
                if (argument instanceof Map) {
                    codeKey = (String) ((Map) argument).get("codeKey");
                }
                String shareCode;
                // The text of codeKey is never used as a key. Any non-empty codeKey reads the
                // action-code entry, while an empty or absent one reads the secret-code entry.
                if (TextUtils.isEmpty(codeKey)) {
                    shareCode = SPUtils.getString("cache_type_shared_secret_code", "");
                } else {
                    shareCode = SPUtils.getString("cache_type_shared_action_code", "");
                }
                Log.e("BusinessInfoChannel", "BusinessInfoChannel: onMethodCall : getSharedSecretCode codeKey = " + codeKey + " shareCode = " + shareCode);
                HashMap<String, Object> params = new HashMap<>();
                params.put("sharedSecretCode", shareCode);
                result.success(params);
            } else if ("setSharedSecretCode".equalsIgnoreCase(call.method)) {
                Object argument = call.arguments;
                Log.d("BusinessInfoChannel", "BusinessInfoChannel: onMethodCall : setSharedSecretCode");
                if (argument instanceof Map) {
                    Map map = ((Map) argument);
                    String codeKey = (String) map.get("codeKey");
                    String value = (String) map.get("value");
                    // Entries missing from the map pass null to SPUtils.
                    SPUtils.putString(codeKey, value);
                }
                // Replies true even when the arguments were not a map and nothing was stored.
                result.success(true);
            } else if ("clearLocalBusinessCache".equalsIgnoreCase(call.method)) {
                Object argument = call.arguments;
                Log.d("BusinessInfoChannel", "BusinessInfoChannel: onMethodCall : clearLocalBusinessCache");
                if (argument instanceof Map) {
                    String type = (String) ((Map) argument).get("type");
                    Log.d("BusinessInfoChannel", "BusinessInfoChannel: onMethodCall clear type = " + type);
                    // The entry is blanked by writing "" rather than removed.
                    SPUtils.putString(type, "");
                    // The clipboard is cleared on every clear call that has map arguments,
                    // whatever the type.
                    DeviceUtil.clearClipboard(context);
                }
                result.success(true);
            } else {
                result.notImplemented();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            result.error("failed", "", null);
        }
    }
}
