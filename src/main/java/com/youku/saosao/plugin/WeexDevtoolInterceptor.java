/*
 * Routes Weex QR codes: URLs with wh_weex=true are opened through Nav, and a devtool_fake.html
 * link with a non-empty _wx_devtool value broadcasts that value as debug_server_host.
 */
package com.youku.saosao.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;

public class WeexDevtoolInterceptor extends QrCodeInterceptor{
    @Override
    public boolean intercept(Activity activity, String content) {
        Uri rawUri=null;
        try{
            rawUri=Uri.parse(content);
            if("true".equals(rawUri.getQueryParameter("wh_weex"))){
                Nav nav=new Nav(activity);
                nav.d(content);
                return true;
            }else if(rawUri.getPath().equals("/devtool_fake.html")&&(!TextUtils.isEmpty(rawUri.getQueryParameter("_wx_devtool")))){
                String debugHost=rawUri.getQueryParameter("_wx_devtool");
                Intent intent = new Intent();
                intent.setAction("com.youku.weex.intent.devtools");
                intent.putExtra("debug_server_host",debugHost);
                activity.sendBroadcast(intent);

                return true;
            }
        }catch (Exception e){
        }
        return false;
    }
}
