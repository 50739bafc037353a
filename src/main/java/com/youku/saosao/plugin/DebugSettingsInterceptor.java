/*
 * Handles debug QR codes: content starting with ykdebug updates DebugSettings and may open the
 * URI, and content containing debug_jump_page=local is opened directly.
 */
package com.youku.saosao.plugin;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.youku.arch.helpers.DebugSettings;

public class DebugSettingsInterceptor extends QrCodeInterceptor{
    @Override
    public boolean intercept(Activity activity, String content) {
        if(content!=null&&content.startsWith("ykdebug")){
            DebugSettings.update(content);
            try {
                // Both markers open the same parsed URI; a ykdebug code with neither marker only
                // updates the settings.
                if(content.contains("play?")){
                    Nav nav=new Nav(activity);
                    nav.c(Uri.parse(content));
                }else if(content.contains("ykdebug?")){
                    Nav nav=new Nav(activity);
                    nav.c(Uri.parse(content));
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            // Any ykdebug code returns true, even when opening the URI throws.
            return true;
        }else if (!TextUtils.isEmpty(content) && content.contains("debug_jump_page=local")) {
            Nav nav=new Nav(activity);
            // Here the result of the navigation call decides whether the code counts as handled.
            return nav.c(Uri.parse(content));
        }
        return false;
    }
}
