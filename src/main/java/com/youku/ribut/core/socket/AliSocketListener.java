/*
 * Reacts to the websocket's lifecycle events and routes incoming messages to the debugging
 * channels held by ChannelManager. On connect it records the app context, announces the external
 * channel names under the "Tool" channel, and calls ributDidConnect on each registered channel. It
 * then reports success and shows a toast on the main thread. Disconnects call ributDidFailConnect
 * on each channel, and incoming text is parsed into a channel name and payload that go to that
 * channel's receiveData. lastConnectTime is shared across these callbacks to drop duplicate
 * connect notifications.
 */
package com.youku.ribut.core.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.ribut.api.AliRibutChannelInterface;
import com.youku.ribut.api.AliRibutManager;
import com.youku.ribut.channel.ChannelManager;
import com.youku.ribut.core.bean.RibutReceivedBaseBean;
import com.youku.ribut.core.socket.websocket.SimpleListener;
import com.youku.ribut.core.socket.websocket.response.ErrorResponse;
import com.youku.ribut.utils.AppInfoUtils;
import com.youku.ribut.utils.UTEventUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AliSocketListener extends SimpleListener {

    /**
     * Time of the last accepted connect in milliseconds; 0 means none, and it is reset on failure
     * or disconnect so the next connect is never suppressed.
     */
    public long lastConnectTime = 0;
    public Context context;
    public ChannelManager channelManager;

    public AliSocketListener(Context context,ChannelManager channelManager) {
        this.context = context;
        this.channelManager = channelManager;
    }

    @Override
    public void onConnectFailed(Throwable e) {
        lastConnectTime = 0;
        e.getMessage();
    }

    @Override
    public void onConnected() {
        // Ignore repeated connect callbacks within 500 ms
        if (System.currentTimeMillis() - lastConnectTime < 500) {
            return;
        }
        // Example: with callbacks at 1000, 1300 and 1600 ms, the first is accepted, the second is
        // dropped (300 < 500) without moving the mark, and the third passes (600 >= 500).
        lastConnectTime = System.currentTimeMillis();
        if (this.context != null) {
            // Set before the channel callbacks run, because channel code such as SandBoxUtils
            // reads AppInfoUtils.appContext.
            AppInfoUtils.appContext = context.getApplicationContext();
        }
        JSONObject messageObject = new JSONObject();
        JSONArray channelArray = new JSONArray();
        Map<String, AliRibutChannelInterface> map = channelManager.externalChannels;
        // A null channel map produces an empty "channels" array rather than failing.
        Set<String> keySet = map != null ? map.keySet() : new HashSet<>();
        for (String channelKey : keySet) {
            channelArray.add(channelKey);
        }
        messageObject.put("channels",channelArray);
        JSONObject rootObject = new JSONObject();
        rootObject.put("channel","Tool");
        rootObject.put("message",messageObject);
        String msg = rootObject.toJSONString();
        AliRibutManager.getInstance().sendMessage(msg);
        Set<String> channelNameSet = channelManager.getChannelNames();
        Iterator<String> channelNameIterator = channelNameSet.iterator();
        while(channelNameIterator.hasNext()){
            String channelName = channelNameIterator.next();
            // hasChannel guards each name, so getChannel is only called for names the manager
            // reports as registered.
            if (channelManager.hasChannel(channelName)) {
                channelManager.getChannel(channelName).ributDidConnect();
            }
        }
        // Toast needs a thread with a Looper, so the event and the toast are posted to the main
        // thread's looper; a failing toast is swallowed.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UTEventUtils.sendCustomEvent("ribut_connectSuccess",null);
                Context c = AppInfoUtils.appContext;
                try {
                    Toast.makeText(c, "\u8fde\u63a5\u6210\u529f",Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }
        });
    }


    @Override
    public void onDisconnect() {
        lastConnectTime = 0;
        Set<String> channelNameSet = channelManager.getChannelNames();
        Iterator<String> channelNameIterator = channelNameSet.iterator();
        while(channelNameIterator.hasNext()){
            String channelName = channelNameIterator.next();
            if (channelManager.hasChannel(channelName)) {
                channelManager.getChannel(channelName).ributDidFailConnect();
            }
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UTEventUtils.sendCustomEvent("ribut_disconnect",null);
            }
        });
    }

    @Override
    public <T> void onMessage(String msg, T usermeta) {
        RibutReceivedBaseBean bean = JSON.parseObject(msg, RibutReceivedBaseBean.class);
        // Messages without a channel name, and messages naming an unregistered channel, are
        // dropped silently.
        if (TextUtils.isEmpty(bean.channel)) {
            return;
        }
        if (this.channelManager.hasChannel(bean.channel)) {
            this.channelManager.getChannel(bean.channel).receiveData(bean.value);
        }
    }

    @Override
    public void onSendDataError(ErrorResponse error) {
        error.toString();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The error code is sent as a string, so a code of 3 becomes "3".
                String errorCode = error.code + "";
                HashMap<String,String> map = new HashMap<>();
                map.put("errorCode", errorCode);
                UTEventUtils.sendCustomEvent("ribut_connectFail", map);
            }
        });
    }


}
