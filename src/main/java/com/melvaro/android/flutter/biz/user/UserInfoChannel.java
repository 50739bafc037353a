/*
 * Handles the Flutter method call that reports a changed login token. The token goes into a static
 * field, is stored through SPUtils under cache_type_user_login_label, and is then copied into the
 * WebView cookie store. A non-empty token is written through MelvaRoWebViewUtils, while an empty
 * or absent one blanks the MELVARO_TOKEN cookie. Each handled call replies with a map whose code
 * is 0, and any other method name gets notImplemented.
 */
package com.melvaro.android.flutter.biz.user;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvaro.android.flutter.channel.BaseMethodChannel;
import com.melvaro.android.utils.MelvaRoWebViewUtils;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.eldedex.utils.SPUtils;

import io.flutter.Log;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class UserInfoChannel extends BaseMethodChannel {
    /**
     * All instances of the channel share this field, and it starts as the empty string.
     */
    public static String loginToken = "";//不清空，静态记住上次状态
    public Context context;
    public UserInfoChannel(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if ("loginTokenChanged".equals(call.method)) {
            loginToken = call.argument("token");
            SPUtils.putString("cache_type_user_login_label", loginToken);
            // TextUtils.isEmpty treats null and "" the same way, so a call whose token argument is
            // missing also takes the clearing branch.
            if(!TextUtils.isEmpty(loginToken)){
                MelvaRoWebViewUtils.updateLoginToken(context,loginToken);
            }else{
                // 清除WebView中的登录token
                if (context != null) {
                    // A cookie failure is only logged, and the call still replies with success
                    // below.
                    try {
                        Map<String, String> cookies = WebViewUtils.getCookieMap(".webapp.example");
                        // Clearing writes an empty MELVARO_TOKEN value rather than removing the
                        // key.
                        cookies.put("MELVARO_TOKEN", "");
                        WebViewUtils.syncCookies(context, ".webapp.example", cookies);
                    } catch (Exception e) {
                        Log.e("MelvaRoWebViewUtils", "deleteWebViewLoginToken", e);
                    }
                }
            }
            // The reply is the same whether or not the cookie update worked.
            HashMap<String, Object> res = new HashMap<>();
            res.put("code", 0);
            result.success(res);
        } else {
            result.notImplemented();
        }
    }

}
