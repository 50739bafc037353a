/*
 * Models one push message and builds it from a JSON string. parse copies the text and link fields
 * from the top-level object and keeps the whole input in jsonStr. It takes priority and badge from
 * the nested exts object, and a type there overrides the top-level type. The class is Serializable
 * because the services in this package receive it as the "PushMsg" intent extra and later read
 * type, mid, pushId, agooID and jsonStr from it.
 */
package com.eldedex.android.pushreceiver.model;

import android.text.TextUtils;
import android.util.Log;

import com.youku.common.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息model
 */
public class PushMsg implements Serializable {

    /**
     * Pinned so the serialized form stays compatible; changing it makes instances written with the
     * old value fail to deserialize.
     */
    private static final long serialVersionUID = -1634078042464940797L;
    public static final int TYPE_UPDATE = 1;       //升级消息
    public static final int TYPE_CUSTOM = 3;     //纯用户消息
    public static final int TYPE_NEWVIDEO = 4;    //last video
    public static final int TYPE_GAME1 = 5;       // 游戏推送1
    public static final int TYPE_GAME2 = 6;       // 游戏推送2
    public static final int TYPE_GAME3 = 7;       // 游戏推送3
    public static final int TYPE_LIVE_TELECAST = 8; //live直播通知
    public static final int TYPE_DOWNLOAD_APP = 9; //下载app
    public static final int TYPE_INSTALL_APP = 10; //安装app
    public static final int TYPE_DOWNLOAD_GAME = 11; //下载游戏
    public static final int TYPE_INSTALL_GAME = 12; //安装游戏
    public static final int TYPE_SCHEME = 13;
    public static final int TYPE_TAB = 16; //跳转到tab入口页面
    public static final int TYPE_TOUTIAO = 15;
    public static final int TYPE_PRE_CACHE = 18; //预下载
    public static final int TYPE_SCHEDULE_NOTIFY = 19; //定时任务执行通知
    public static final int TYPE_SCHEME_PLANET = 21;
    public static final int TYPE_FORCE_NOTIFICATION = 22;

    public static final int TYPE_INNER_PUSH = 23;

    public static final int TYPE_BADGER = 24; //角标数字

    public static final String CTYPE_YK = "yks";
    public static final String CTYPE_ALIPAY = "zfbs";

    private static final String TAG = "MYPush";
    public String showId;
    public String pkg_name;
    public String title;
    public String channelType;
    public String desc;
    public String content;
    public String imageurl;
    public String url;
    public String icon;
    public String img;
    public String mid;  // 消息id
    /**
     * A message whose JSON has no type key, either at the top level or in exts, keeps
     * TYPE_SCHEME_PLANET (21).
     */
    public int type = TYPE_SCHEME_PLANET;
    public String top_vids;
    public String source;
    public int tab;
    public int ver_code;
    public String ver_name;
    public String game_id;
    public String game_type;
    public String md5;
    public String pushId;
    public String agooID;
    public String com_app_name;
    public String cls_name;
    public String jsonStr;
    public String view_type;
    public  int priority;

    public String  live_img;
    public String  live_url;
    public String  live_id;
    public String  live_title;
    public int source_type;
    public ArrayList<SchemeActionItem> actionItems = new ArrayList<>();
    public String showname;
    //更新
    public String updateversion;
    public String updateurl;
    public String updatecontent;

    //头条推送 头条弹窗提示的控制信息
    public String toast_msg;
    public String toast_img;
    public int badge;
    public String videoid;

    /**
     * Returns null for null or empty input, for text that is not a JSON object, and when a numeric
     * field fails to parse. Absent string keys come back from optString as empty strings, except
     * content, which stays null when neither content nor text is present.
     */
    public final static PushMsg parse(String inputJsonStr) {

        if (inputJsonStr == null || inputJsonStr.length() == 0) { return null; }

        JSONObject json = null;

        try {
            json = new JSONObject(inputJsonStr);
        } catch (JSONException e) {
            // Parse errors are logged only when debug logging is on; either way json stays null
            // and the next check returns null.
            if (LogUtil.debugLogEnabled) {

                Log.e("PushMsg", "PushMsg#parse()", e);
            }
        }

        if (json == null) { return null; }

        PushMsg pushMsg = new PushMsg();
        try {

            JSONObject ext = json.optJSONObject("exts");
            // Example: {"type":"4","exts":{"type":"13"}} gives type 13 because exts is read
            // second. A JSON number 4 reaches Integer.valueOf as "4", but text such as "4.0"
            // throws NumberFormatException, and the catch below turns that into a null result.
            if (json.has("type")) {
                pushMsg.type = Integer.valueOf(json.optString("type"));
            }

            if (ext != null) {
                if (ext.has("type")) {
                    pushMsg.type = Integer.valueOf(ext.optString("type"));
                }
                if (ext.has("priority")) {
                    pushMsg.priority = Integer.valueOf(ext.optString("priority"));
                }
                if (ext.has("badge")) {
                    pushMsg.badge = Integer.valueOf(ext.optString("badge"));
                }
            }

            pushMsg.img = json.optString("img");
            pushMsg.title = json.optString("title");
            // content wins over text when both keys are present.
            if(json.has("content")){
                pushMsg.content = json.optString("content");
            }else if(json.has("text")){
                pushMsg.content = json.optString("text");
            }
            pushMsg.desc = json.optString("desc");
            pushMsg.jsonStr = inputJsonStr;
            pushMsg.url = json.optString("url");
            pushMsg.mid = json.optString("mid");
            // Every parsed message therefore has a non-empty mid, so the mid != null branches in
            // both services run for it.
            if (TextUtils.isEmpty(pushMsg.mid))
                pushMsg.mid = "Youtlak";


        } catch (Exception e) {
            Log.e(TAG, "parse: ", e);
            return null;
        }

        return pushMsg;
    }

    /**
     * SchemeAction 实现类
     */
    public static class SchemeActionItem implements Serializable {
        private static final long serialVersionUID = 6612538589206982188L;
        public String action;
        public String desc;
        public String url;

        private SchemeActionItem() {
        }

        public static SchemeActionItem newInstance(String action) {
            SchemeActionItem actionItem = new SchemeActionItem();
            actionItem.action = action;
            return actionItem;
        }

        /**
         * Equality depends only on action, and two null actions count as equal through
         * TextUtils.equals; desc and url are ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof SchemeActionItem) {
                return TextUtils.equals(this.action, ((SchemeActionItem) obj).action);
            } else {
                return false;
            }
        }
    }
}
