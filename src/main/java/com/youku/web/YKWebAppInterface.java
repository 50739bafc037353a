/*
 * Lets page script drive the host's title bar and status bar through two actions. Each action
 * needs mContext to implement the matching interface and otherwise answers callback.c with a
 * Container is not supported message. Params arrive as a JSON string parsed with fastjson, and
 * absent keys fall back to defaults rather than failing, so each menu flag is true unless its key
 * is sent. Both handled actions return true whatever the outcome, and any other action returns
 * false.
 */
package com.youku.web;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.ui.activity.ActionBarInterface;
import com.youku.ui.activity.StatusBarColorInterface;

public class YKWebAppInterface extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (action.equals("setTitleBar")) {
            if (mContext instanceof ActionBarInterface) {
                JSONObject titleBarParams = null;
                try {
                    // A parse failure leaves titleBarParams null, which falls back to a shown bar with
                    // all three menu items enabled.
                    titleBarParams = JSON.parseObject(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (titleBarParams == null) {
                    ((ActionBarInterface) mContext).showActionBar();
                    ((ActionBarInterface) mContext).setMoreMenu(true, true, true);
                } else {
                    // The bar is hidden only when showTitle is present and false, so a missing key
                    // shows it; for example {"showTitle":false} hides the bar while {} shows it.
                    if(titleBarParams.containsKey("showTitle") && !titleBarParams.getBooleanValue("showTitle")){
                        ((ActionBarInterface) mContext).hideActionBar();
                    }else{
                        ((ActionBarInterface) mContext).showActionBar();
                    }
                    String title = titleBarParams.getString("setText");
                    // An empty or absent setText leaves the current title unchanged.
                    if (!TextUtils.isEmpty(title)) {
                        ((ActionBarInterface) mContext).setTitle(title);
                    }

                    ((ActionBarInterface) mContext).setMoreMenu(titleBarParams.containsKey("showShare") ? titleBarParams.getBooleanValue("showShare") : true,
                                titleBarParams.containsKey("showCopy") ? titleBarParams.getBooleanValue("showCopy") : true,
                                titleBarParams.containsKey("showWeb") ? titleBarParams.getBooleanValue("showWeb") : true);
                    //rightItem
                    if(titleBarParams.containsKey("rightItem")){
                        JSONObject item = null;
                        // getString gives the nested rightItem object back as JSON text, which is
                        // parsed again below; a failed parse leaves item null and no right item is
                        // set.
                        String rightItem = titleBarParams.getString("rightItem");
                        if (!TextUtils.isEmpty(rightItem)) {
                            try {
                                item = JSON.parseObject(rightItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(item != null){
                                String type = item.getString("type");
                                // type is matched ignoring case: image sets an icon from content,
                                // text sets content with its fontSize and textColor, and any other
                                // type is ignored.
                                if("image".equalsIgnoreCase(type)){
                                    ((ActionBarInterface) mContext).setRightIcon(item.getString("content"));
                                }else if("text".equalsIgnoreCase(type)){
                                    ((ActionBarInterface) mContext).setRightText(item.getString("content"), item.getString("fontSize"),
                                            item.getString("textColor"));
                                }
                            }
                        }
                    }
                }
                callback.f(WVResult.c);
            } else {
                WVResult result = new WVResult();
                result.b("message", "Container is not supported");
                callback.c(result);
            }
        }else if(action.equals("setStatusBarColor")) {
            if (mContext instanceof StatusBarColorInterface) {
                JSONObject param = null;
                try {
                    param = JSON.parseObject(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without parsed params the color is set to 0 with statusBarLight false;
                // getIntValue and getBooleanValue also give 0 and false for missing keys, so {}
                // has the same effect.
                if(param == null){
                    ((StatusBarColorInterface)mContext).setStatusBarColor(0, false);
                }else {
                    ((StatusBarColorInterface)mContext).setStatusBarColor(param.getIntValue("statusBarColor"),
                            param.getBooleanValue("statusBarLight"));
                }
                callback.f(WVResult.c);
            }else{
                WVResult result = new WVResult();
                result.b("message", "Container is not supported");
                callback.c(result);
            }
        }else{
            return false;
        }
        return true;
    }
}
