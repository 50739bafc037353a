package com.eldedex.android.flutter.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldedex.android.flutter.EldeDexFlutterManager;
import com.eldedex.tcbasecommon.bean.CreateRoomResultBean;
import com.eldedex.tcbasecommon.bean.NormalShareRoomInfo;
import com.eldedex.tcbasecommon.mtop.AbsApi;
import com.eldedex.tcbasecommon.mtop.ApiFactory;
import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.simple.SimpleResponseListenerExtra;
import com.eldedex.tcbasecommon.utils.LogUtil;
import com.eldedex.tcbasecommon.utils.ViewUtil;
import com.taobao.android.nav.Nav;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import io.flutter.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PageJumpAction extends AbsApi {

    public static volatile PageJumpAction INSTANCE;

    /**
     * Double-checked locking: the volatile field publishes a fully built instance, and the second
     * null check inside the lock stops two threads that both saw null from each creating one.
     */
    public static PageJumpAction getInstance() {
        if (INSTANCE == null) {
            synchronized(PageJumpAction.class) {
                if (INSTANCE == null) INSTANCE = new PageJumpAction();
            }
        }
        return INSTANCE;
    }

    public void createRoom(Object message) {
        if (message == null) {
            return;
        }
        try {
            // A missing numeric key defaults to 0 and a missing string key to null.
            JSONObject map = JSON.parseObject(JSON.toJSONString(message));
            int scheduleId = map.containsKey("scheduleId") ? map.getInteger("scheduleId") : 0;
            String title = map.containsKey("title") ? map.getString("title") : null;
            int clubId = map.containsKey("clubId") ? map.getInteger("clubId") : 0;
            int bizType = map.containsKey("bizType") ? map.getInteger("bizType") : 0;
            String price = map.containsKey("price") ? map.getString("price") : null;
            int predLiveTime = map.containsKey("predLiveTime") ? map.getInteger("predLiveTime") : 0;
            // Without a title, or with clubId 0, the request is dropped silently with no toast.
            if (title == null || clubId == 0) {
                return;
            }
            // All values are sent as strings, so bizType 2 becomes "2" and a missing price is put
            // as null.
            Map<String, String> params = new HashMap<>();
            params.put("title", title);
            params.put("bizType", bizType + "");
            params.put("price", price);
            params.put("predLiveTime", predLiveTime + "");
            params.put("clubId", clubId + "");
            params.put("scheduleId", scheduleId + "");
            // The request goes through the club API object from ApiFactory, not through this
            // instance's inherited sendRequest.
            ApiFactory.getApiClub().sendRequest("mtop.youku.eldedex.room.createRoom", params, new SimpleResponseListenerExtra() {
                @Override
                public void onSuccess(BaseResopnse response) {
                    LogUtil.debug("createRoom", "reallyCreatePayRoom onSuccess");
                    // Parsing, the toast and the Nav calls are posted so they run on the main
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null) {
                                Object obj = response.model;
                                if (obj != null) {
                                    String jsonText = obj.toString();
                                    CreateRoomResultBean createRoomResultBean = null;
                                    try {
                                        // A parse failure leaves the bean null, which falls
                                        // through to the failure toast.
                                        createRoomResultBean = JSON.parseObject(jsonText, CreateRoomResultBean.class);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    // rawJSONString keeps the exact text the bean was parsed from.
                                    if (createRoomResultBean != null) createRoomResultBean.rawJSONString = jsonText;
                                    if (createRoomResultBean != null && createRoomResultBean.roomId != 0L) {
                                        ViewUtil.showToast("创建房间成功", 2000L);
                                        String uri = String.format(Locale.getDefault(), "eldedex://joinroom?roomId=%s&sourceFrom=reserve", createRoomResultBean.roomId);
                                        Nav nav = new Nav(AppInfoProviderProxy.getAppContext());
                                        nav.d(uri);
                                        return;
                                    }
                                }
                            }
                            // Reached when the response, its model or the roomId is empty, or the
                            // model does not parse. It
                            // shows the failure toast through onFailInfo with null arguments.
                            onFailInfo(null, null, null, null);
                        }
                    });
                }

                @Override
                public void onFailInfo(String errorCode, String errorMsg, Map<String, String> params, Map<String, Object> responses) {
                    // With null arguments, as the success path passes, the logged text ends in
                    // "nullnull".
                    LogUtil.debug("createRoom", "reallyCreatePayRoom onFailInfo: " + errorCode + errorMsg);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtil.showToast("创建房间失败", 2000L);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Bad input lands here with only a log line. Examples are a non-numeric clubId, or a
            // numeric key present with a null value, which fails unboxing.
            Log.d("createRoom", e.getMessage());
        }
    }

    /**
     * An unknown action matches no case and does nothing, and a null action throws
     * NullPointerException from the string switch. The map must be non-null for cases that read
     * "id".
     */
    public final void jumpTo(final String action, final JSONObject map) {
        switch (action) {
            case "personchannel":
                String userId = map.getString("id");
                if (userId == null) {
                    return;
                }
                Context context = AppInfoProviderProxy.getAppContext();
                // A null application context skips navigation.
                if (context != null) {
                    StringBuilder baseUrlBuilder = new StringBuilder("eldedex://personchannel?");
                    baseUrlBuilder.append("halfScreen=")
                            .append(false);
                    if (!TextUtils.isEmpty(userId)) {
                        baseUrlBuilder.append("&userId=")
                                .append(userId);
                    }
                    Nav nav = new Nav(context);
                    nav.d(baseUrlBuilder.toString());
                }
                break;
            case "createReserve":
                // The whole map is serialized into the Bundle under _f_origin_url with url
                // page/createReserve. The Bundle goes to nav.e before the container URI goes to
                // nav.d.
                Bundle bundle = EldeDexFlutterManager.buildArguments("page/createReserve", map);
                Context context2 = AppInfoProviderProxy.getAppContext();
                if (context2 != null) {
                    Nav nav = new Nav(context2);
                    nav.e(bundle);
                    nav.d("eldedex://flutter_container");
                }
                break;
            case "shareRoom":
                // NormalShareRoomInfo builds the Bundle from the map, and the same
                // nav.e-then-nav.d order is used.
                Bundle shareRoomArgs = NormalShareRoomInfo.createReserveShareRoomInfo(map);
                Context context3 = AppInfoProviderProxy.getAppContext();
                if (context3 != null) {
                    Nav nav = new Nav(context3);
                    nav.e(shareRoomArgs);
                    nav.d("eldedex://shareroom");
                }
                break;
            case "openClubHome":
                String clubId = map.getString("id");
                if (clubId == null) {
                    return;
                }
                Context context4 = AppInfoProviderProxy.getAppContext();
                StringBuilder baseUrlBuilder = new StringBuilder("eldedex://clubhome/openClubHome?");
                if (!TextUtils.isEmpty(clubId)) {
                    baseUrlBuilder.append("clubId=")
                            .append(clubId);
                }
                Nav nav = new Nav(context4);
                nav.d(baseUrlBuilder.toString());
                break;
        }
    }
}
