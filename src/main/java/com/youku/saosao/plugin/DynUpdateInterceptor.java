/*
 * Treats QR content that is a JSON object with a dynamicdeploy object as a dynamic update, passing
 * its url to UpdateDataSource.
 */
package com.youku.saosao.plugin;

import android.app.Activity;

import com.taobao.update.datasource.UpdateDataSource;

import org.json.JSONObject;

public class DynUpdateInterceptor extends QrCodeInterceptor {
    @Override
    public boolean intercept(Activity activity, String content) {
        // Non-JSON content, or a dynamicdeploy value that is not an object, throws and ends as
        // false.
        try {
            JSONObject json=new JSONObject(content);
            if(json.has("dynamicdeploy")){
                JSONObject info=json.getJSONObject("dynamicdeploy");
                if(info!=null&&info.has("url")){
                    UpdateDataSource.getInstance().addUpdateInfo(info.optString("url"));
                }
                // The code counts as handled even without a url: {"dynamicdeploy":{}} returns true
                // but adds nothing.
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
