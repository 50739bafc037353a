/*
 * Answers a Flutter method channel with values from the Orange config service. Only "getConfig" is
 * handled: it needs a map with string groupName and key and an optional string defaultConfig. It
 * replies with the value and whether that value equals the default. Bad arguments or anything
 * thrown become a "failed" error reply, and other methods are reported as not implemented.
 */
package com.melvaro.android.flutter.biz.orange;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melvaro.android.flutter.channel.BaseMethodChannel;
import com.taobao.orange.OrangeConfig;

import io.flutter.Log;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrangeConfigChannel extends BaseMethodChannel {

    public OrangeConfigChannel(Context context){
        super(context);
    }

    /*
    getConfig 返回 [配置值, 配置值是否等于默认值]
     */
    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        try {
            if ("getConfig".equals(methodCall.method)) {
                if (methodCall.arguments instanceof Map) {
                    Map map = (Map) methodCall.arguments;
                    Object groupName = map.get("groupName");
                    Object key = map.get("key");
                    Object defaultConfig = map.get("defaultConfig");
                    if (groupName instanceof String && key instanceof String) {
                        String groupNameStr = (String) groupName;
                        String keyStr = (String) key;
                        // A missing or non-string defaultConfig falls back to the empty string,
                        // which is also the value the equality flag compares against.
                        String defaultStr = "";
                        if (defaultConfig instanceof String) {
                            defaultStr = (String) defaultConfig;
                        }

                        String configValue = OrangeConfig.getInstance().getConfig(groupNameStr, keyStr, defaultStr);
                        Log.w("OrangeConfigChannel", "orange config : " + configValue);
                        Log.w("OrangeConfigChannel", "orange groupName : " + groupNameStr + " key = " + keyStr + " default = " + defaultStr);
                        List<Object> reply = new ArrayList<>();
                        reply.add(configValue);
                        // The flag compares values, so it is also true when the stored value
                        // happens to equal the default. With default "on" and stored "off", the
                        // reply is ["off", false].
                        reply.add(defaultStr.equals(configValue));
                        result.success(reply);
                    } else {
                        result.error("failed", "failed: no arguments", null);
                    }
                } else {
                    result.error("failed", "failed: no arguments", null);
                }
            } else {
                result.notImplemented();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            result.error("failed", "failed: exception", throwable.getMessage());
        }
    }

}
