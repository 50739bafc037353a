/*
 * Broadcast receiver that takes push JSON from an intent extra, converts it with MioNav.jsonToMap,
 * and either hands it to Flutter or leaves it in MioNav's static fields. The accs action delivers
 * straight to the navigation channel when it exists. The third-party push action, sent by
 * MioNav.dispatchPushData, launches the welcome activity and leaves the data for
 * NotificationNavChannel to pick up on checkFlutterReady. Any other action, or an empty extra, is
 * ignored.
 */
package com.melvaro.android.flutter.biz.nav.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvaro.android.flutter.biz.nav.MioNav;
import com.melvaro.android.flutter.biz.notification.NotificationNavChannel;
import com.melvaro.android.flutter.channel.BaseMethodChannel;
import com.melvaro.android.flutter.channel.ChannelManager;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.util.Map;

/**
 * 接收推送数据，交给Flutter通道或缓存起来
 */
public class AccsDataInnerReceiver extends BroadcastReceiver {

    public AccsDataInnerReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("intent.melvaro.action.ACCS_INNER_RECEIVER".equals(action)) {
            String accsData = intent.getStringExtra("accsData");
            if (TextUtils.isEmpty(accsData)) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(accsData);
            // The channel found by this name counts as registered only if it is a
            // NotificationNavChannel; anything else, including null, sends the data to the cache
            // branch.
            BaseMethodChannel channel = ChannelManager.getInstance().findChannel(AppInfoProviderProxy.getAppContext(), "com.melvaro.flutter/pushalias");
            Map<String, Object> navParams = MioNav.jsonToMap(jsonObject);

            if (channel instanceof NotificationNavChannel) {
                //通道已注册，直接交给通道处理
                NotificationNavChannel navChannel = (NotificationNavChannel) channel;
                // onReceiveAccsData still only caches the map if Flutter has not yet called
                // checkFlutterReady.
                navChannel.onReceiveAccsData(navParams);
            } else {
                //通道未注册，先缓存起来
                MioNav.accsParams = navParams;
            }
        } else if ("intent.melvaro.action.THIRD_PUSH_RECEIVER".equals(action)) {
            String accsData = intent.getStringExtra("accsData");
            if (TextUtils.isEmpty(accsData)) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(accsData);
            Map<String, Object> navParams = MioNav.jsonToMap(jsonObject);
            //启动欢迎页，推送数据等待Flutter初始化完成后处理
        Intent resultIntent = new Intent();
        resultIntent.setClassName("com.eldedex.android","com.youku.eldedex.ActivityWelcome");
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppInfoProviderProxy.getAppContext().startActivity(resultIntent);
            MioNav.thirdPushParams = navParams;
        }
    }
}
