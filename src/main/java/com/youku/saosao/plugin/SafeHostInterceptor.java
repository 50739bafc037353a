/*
 * Opens http or https URLs through Nav when the whole content matches one of hostPatterns; any
 * other content, or content that fails URL parsing, returns false.
 */
package com.youku.saosao.plugin;

import android.app.Activity;

import com.taobao.android.nav.Nav;

import java.net.URL;
import java.util.regex.Pattern;

public class SafeHostInterceptor extends QrCodeInterceptor{
    public static Pattern[] hostPatterns=new Pattern[]{
            Pattern.compile("^https?://h5\\.m\\.taobao\\.com/src/uttest.*"),
            Pattern.compile("^https?://[^/?#]*\\.taobao.com/.*"),
            Pattern.compile("^https?://[^/?#]*\\.tmall.com/.*"),
            Pattern.compile("^https?://[^/?#]*\\.alipay.com/.*")
    };
    @Override
    public boolean intercept(Activity activity, String content) {
        if(content==null||(!content.startsWith("http"))){
            return false;
        }
        try{
            // rejects malformed URLs by throwing
            URL url=new URL(content);
            // matches() requires the entire string to fit, so content with no slash after the host
            // fails every pattern.
            for(Pattern pattern: hostPatterns){
                if(pattern.matcher(content).matches()){
                    Nav nav=new Nav(activity);
                    nav.d(content);
                    return true;
                }
            }
        }catch (Exception e){
        }
        return false;
    }
}
