/*
 * Takes share info sent from a page and hands the raw params string to a host that implements
 * ShareInfoInterface, passing every other action on to YKBase.
 */
package com.youku.web;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.youku.interaction.interfaces.YKBase;
import com.youku.ui.activity.ShareInfoInterface;

import org.json.JSONException;
import org.json.JSONObject;

final public class YKShareExtend extends YKBase {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("passShareInfoToNative".equals(action)) {
            if(mContext instanceof ShareInfoInterface){
                try{
                    // The parse only checks that params is a JSON object; setShareInfo gets the
                    // unparsed string.
                    JSONObject jsonObject = new JSONObject(params);
                }catch (JSONException e){
                    //参数异常
                    callback.d("{}");
                    return true;
                }
                ((ShareInfoInterface)mContext).setShareInfo(params);
                callback.f(WVResult.c);
            }else{
                // A host without ShareInfoInterface gets the same callback.d("{}") answer as bad
                // JSON.
                callback.d("{}");
            }
            return true;
        }
        return super.execute(action, params, callback);
    }
}
