/*
 * Connects the app to a ribut WebSocket server named by the url query parameter of a URI, and
 * sends outgoing messages over that socket. connect first registers optional config channels in
 * the shared ChannelManager. It then refuses a different server while one is connected, limits
 * attempts to one per 500 ms, reuses or replaces the default socket, attaches one
 * AliSocketListener per manager and starts the socket. Each call that gets past the other-server
 * check also stores the URI in shared preferences and sends a ribut_open event. sendMessage writes
 * only while the socket reports state 2.
 */
package com.youku.ribut.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.youku.ribut.channel.ChannelManager;
import com.youku.ribut.channel.oneconfig.OneConfigChannel;
import com.youku.ribut.channel.orange.OrangeChannel;
import com.youku.ribut.core.socket.AliSocketListener;
import com.youku.ribut.core.socket.websocket.WebSocketHandler;
import com.youku.ribut.core.socket.websocket.WebSocketManager;
import com.youku.ribut.core.socket.websocket.WebSocketSetting;
import com.youku.ribut.utils.SharedPreferencesUtil;
import com.youku.ribut.utils.UTEventUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AliRibutManager {

    public static AliRibutManager instance;
    public ChannelManager channelManager;
    public Context context;
    /**
     * Time in milliseconds of the last connect attempt. Starting at 0 lets the first attempt
     * through the 500 ms gate.
     */
    public long lastConnectTime = 0;
    public WebSocketManager webSocketManager;
    /**
     * The manager that already received an AliSocketListener, so repeated connects to the same
     * manager do not stack duplicate listeners.
     */
    private WebSocketManager listenedManager;

    public AliRibutManager() {
        if (channelManager == null){
            channelManager = new ChannelManager();
        }
    }

    public static AliRibutManager getInstance() {
        if (instance == null) {
            instance = new AliRibutManager();
        }
        return instance;
    }

    /**
     * 连接ribut websocket服务器
     *
     * @param uri
     * @param context
     */
    public void connect(String uri, Context context) {
        // 支持 Orange
        boolean supportOrange = false;
        // loadClass succeeds only when the library is present, and ClassNotFoundException just
        // leaves the channel unregistered. Each call registers the channels again, replacing the
        // entries under the same keys.
        try {
            Thread.currentThread().getContextClassLoader().loadClass("com.taobao.orange.ConfigCenter");
            supportOrange = true;
        } catch (ClassNotFoundException e) {
        }
        if (supportOrange) {
            OrangeChannel orangeChannel = new OrangeChannel();
            registerChannel("orange", orangeChannel);
        }

        // 支持 oneconfig
        boolean supportOneConfig = false;
        try {
            Thread.currentThread().getContextClassLoader().loadClass("com.youku.oneconfigcenter.OccServiceManager");
            supportOneConfig = true;
        } catch (ClassNotFoundException e) {
        }
        if (supportOneConfig) {
            OneConfigChannel oneConfigChannel = new OneConfigChannel();
            registerChannel("oneConfig", oneConfigChannel);
        }

        this.context = context;
        // 启动服务
        String query = Uri.parse(uri).getQueryParameter("url");
        String queryItem = Uri.decode(query);
        // 状态 2 表示已连接
        if (null != webSocketManager && webSocketManager.webSocketWrapper != null
                && webSocketManager.webSocketWrapper.connectState == 2) {
            // The same URL falls through to the reuse path below. A different one returns early,
            // skipping the preference write and the event, and any exception from showing the
            // toast is swallowed.
            if (!TextUtils.equals(queryItem, webSocketManager.setting.connectUrl)) {
                try {
                    Toast.makeText(context, "设备已连接其它PC端,请杀进程后重试", Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
                return;
            }
        }

        // 尝试连接，500ms 内不重复连接
        if (!TextUtils.isEmpty(queryItem) && (System.currentTimeMillis() - lastConnectTime >= 500)) {
            lastConnectTime = System.currentTimeMillis();
            try {
                WebSocketSetting webSocketSetting = new WebSocketSetting();
                webSocketSetting.connectUrl = queryItem;
                // An existing default socket is reused for the same URL. One for another URL is
                // stopped and replaced by a socket made from webSocketSetting.
                webSocketManager = WebSocketHandler.defaultWebSocket;
                if (webSocketManager != null && !TextUtils.equals(queryItem, webSocketManager.setting.connectUrl)) {
                    webSocketManager.stop();
                    WebSocketHandler.defaultWebSocket = webSocketManager = null;
                }
                // webSocketSetting is used only here, when no default socket remains to be reused.
                if (webSocketManager == null) {
                    webSocketManager = WebSocketHandler.init(webSocketSetting);
                }
                // A listener is added only once per manager.
                if (listenedManager != webSocketManager) {
                    AliSocketListener socketListener = new AliSocketListener(this.context,channelManager);
                    webSocketManager.listenerManager.addListener(socketListener);
                    listenedManager = webSocketManager;
                }
                // start is called for a reused socket as well as for a new one.
                webSocketManager.start();
            }catch (Exception e){
                e.getMessage();
            }
        }
        if (SharedPreferencesUtil.sharedPreferencesUtil == null) {
            SharedPreferencesUtil.sharedPreferencesUtil = new SharedPreferencesUtil(this.context);
        }
        // The key holds only the current day, so a later connect on the same day overwrites the
        // stored URI; commit writes synchronously.
        String key = "ribut_"+new SimpleDateFormat("yyyy_MM_dd").format(new Date(System.currentTimeMillis()));
        SharedPreferencesUtil.editor.putString(key, uri);
        SharedPreferencesUtil.editor.commit();
        UTEventUtils.sendCustomEvent("ribut_open",null);
    }

    /**
     * 注册channel
     * @param channelKey
     * @param channel
     */
    public void registerChannel(String channelKey, AliRibutChannelInterface channel){
        if (channelManager.externalChannels == null) {
            channelManager.externalChannels = new HashMap<>();
        }
        // A second channel under the same key replaces the first.
        channelManager.externalChannels.put(channelKey , channel);
    }

    public void sendMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Empty or null messages, and messages sent while not connected, are dropped without
        // notice.
        if (null != webSocketManager && webSocketManager.webSocketWrapper != null
                && webSocketManager.webSocketWrapper.connectState == 2) {
            webSocketManager.sendMsg(message);
        }
    }

}
