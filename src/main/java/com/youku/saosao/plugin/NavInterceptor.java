package com.youku.saosao.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;

public class NavInterceptor extends QrCodeInterceptor{
    public NavInterceptor(){
        Nav.NavPreprocessor preprocessor = new Nav.NavPreprocessor() {
            @Override
            public boolean beforeNavTo(Intent intent) {
                if(intent.getDataString().startsWith("lfsdk://")){
                    intent.setAction("com.youku.laifeng.sdk.SCHEME");
                }else{
                    intent.setAction("android.intent.action.VIEW");
                }
                return true;
            }
        };
        // Nav.f is static, so each new NavInterceptor adds one more preprocessor to it.
        Nav.f.add(preprocessor);
    }
    @Override
    public boolean intercept(Activity activity, String content) {
        if(TextUtils.isEmpty(content)){
            return false;
        }
        Nav nav=new Nav(activity);
        nav.e=true;

        boolean handled = false;
        // If the first nav.d call returns false, http or https content is passed to nav.d a second
        // time and counted as handled whatever that call returns; other content gives false.
        if(nav.d(content)){
            handled = true;
        } else if(content.startsWith("http://") || content.startsWith("https://")){
            nav.d(content);
            handled = true;
        }
        return handled;
    }
}
