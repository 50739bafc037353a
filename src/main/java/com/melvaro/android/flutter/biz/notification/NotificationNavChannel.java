/*
 * Delivers push and deep-link navigation to Flutter over a method channel, holding the data until
 * Flutter calls checkFlutterReady. Before that call, pushNavToLocalPage and onReceiveAccsData only
 * store their map in an instance pending field, and AccsDataInnerReceiver may keep maps in
 * MioNav's static fields. On checkFlutterReady the channel sends the third-party push as
 * startPushNotify, the accs data as accsPushNotify and a route name saved in preferences as
 * routeFlutterPage. Reply callbacks clear the matching pending state.
 */
package com.melvaro.android.flutter.biz.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvaro.android.flutter.biz.nav.MioNav;
import com.melvaro.android.flutter.channel.BaseMethodChannel;
import com.youku.eldedex.utils.SPUtils;

import io.flutter.Log;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息跳转到Flutter页面。
 * 在Flutter还没有初始化完成时，将推送消息缓存起来，等到Flutter初始化好之后处理。
 */

public class NotificationNavChannel extends BaseMethodChannel {

    /**
     * Latest third-party push map awaiting delivery, null when nothing is pending; cleared on a
     * success or error reply to startPushNotify and also by the routeFlutterPage callbacks.
     */
    public Map<String, Object> pendingNavParams = null;
    /**
     * Latest accs map awaiting delivery; cleared on a success or error reply to accsPushNotify.
     */
    public Map<String, Object> pendingAccsParams = null;
    /**
     * Set true only by checkFlutterReady and never reset here, so every later call sends at once.
     */
    public boolean flutterReady;
    /**
     * Main-looper handler, so the delayed invoke runs on the platform thread that Flutter channel
     * calls need.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public NotificationNavChannel(Context context) {
        super(context);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if ("checkFlutterReady".equalsIgnoreCase(call.method)) {
            // Marked ready before the pending data is sent; otherwise the send methods below would
            // only cache it again and return.
            flutterReady = true;
            Log.w("MIO_Notification", "NotificationNavChannel: onMethodCall = checkFlutterReady");
            result.success("success");
            //push
            Log.w("MIO_Notification", "NotificationNavChannel: pushNavToLocalPage after flutter ready");
            // Instance pending data wins, and the static fallback covers data the receiver cached
            // before this channel existed. Example: thirdPushParams was stored and
            // pendingNavParams is null, so the static map is sent.
            pendingNavParams = pendingNavParams == null ? MioNav.thirdPushParams : pendingNavParams;
            pushNavToLocalPage(pendingNavParams);
            //accs
            Log.w("MIO_Notification", "NotificationNavChannel: accsToLocalPage after flutter ready");
            pendingAccsParams = pendingAccsParams == null ? MioNav.accsParams : pendingAccsParams;
            // Because the push send is delayed by 200 ms, accsPushNotify and routeFlutterPage are
            // invoked before startPushNotify.
            onReceiveAccsData(pendingAccsParams);
            //跳转routeName
            routeToLocalPage();
        } else {
            result.notImplemented();
        }
    }

    public void pushNavToLocalPage(Map<String, Object> navParams) {
        Log.w("MIO_Notification", "NotificationNavChannel: pushNavToLocalPage，" + " mIsFlutterReady = " + flutterReady);
        if (navParams == null) {
            Log.w("MIO_Notification", "NotificationNavChannel: pushNavToLocalPage， navParams = null");
            return;
        }
        // Stored first, so a call made before Flutter is ready is replayed by checkFlutterReady.
        pendingNavParams = navParams;
        if (!flutterReady) {
            return;
        }

        // If methodChannel is still null when the 200 ms delay ends, nothing is sent and the
        // pending map stays for a later checkFlutterReady.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MethodChannel methodChannel = NotificationNavChannel.this.methodChannel;
                if (methodChannel != null) {
                    methodChannel.invokeMethod("startPushNotify", navParams, new MethodChannel.Result() {
                        @Override
                        public void success(@Nullable Object result) {
                            Log.d("MIO_Notification", "pushNavToLocalPage : success");
                            pendingNavParams = null;
                            MioNav.thirdPushParams = null;
                        }

                        @Override
                        public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                            Log.d("MIO_Notification", "pushNavToLocalPage : error, " + errorMessage);
                            pendingNavParams = null;
                            MioNav.thirdPushParams = null;
                        }

                        @Override
                        public void notImplemented() {
                            // Only the static copy is cleared here, so pendingNavParams survives
                            // and a later checkFlutterReady sends it again.
                            MioNav.thirdPushParams = null;
                        }
                    });
                }
            }
        }, 200);
    }

    /**
     * 要考虑Flutter没有初始化完成时调用此方法
     */
    public void onReceiveAccsData(Map<String, Object> navParams) {
        Log.w("MIO_Notification", "NotificationNavChannel: onReceiveAccsData，" + " mIsFlutterReady = " + flutterReady);
        if (navParams == null) {
            Log.w("MIO_Notification", "NotificationNavChannel: onReceiveAccsData， navParams = null");
            return;
        }
        pendingAccsParams = navParams;
        if (!flutterReady) {
            return;
        }
        Log.w("MIO_Notification", "NotificationNavChannel: onReceiveAccsData，" + " invokeFlutterMethod = accsPushNotify");
        // Sent at once on the calling thread, without the delay used for the push path.
        Map<String, Object> accsParams = pendingAccsParams;
        MethodChannel methodChannel = this.methodChannel;
        if (methodChannel != null) {
            methodChannel.invokeMethod("accsPushNotify", accsParams, new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object result) {
                    Log.d("MIO_Notification", "onReceiveAccsData : success");

                    pendingAccsParams = null;
                    MioNav.accsParams = null;
                }

                @Override
                public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                    Log.d("MIO_Notification", "onReceiveAccsData : error, " + errorMessage);
                    pendingAccsParams = null;
                    MioNav.accsParams = null;
                }

                @Override
                public void notImplemented() {
                    Log.d("MIO_Notification", "onReceiveAccsData : notImplemented ");
                    // Only the static copy is cleared, so pendingAccsParams is kept and a later
                    // checkFlutterReady sends it again.
                    MioNav.accsParams = null;
                }
            });
        }
    }

    /**
     * 外部唤起App后, 跳转到缓存的routeName
     */
    public void routeToLocalPage() {
        String navTarget = SPUtils.getString("cache_type_shared_flutter_route", "");
        Log.w("MIO_Notification", "NotificationNavChannel: routeToLocalPage after flutter ready : " + flutterReady + " route = " + navTarget);
        // With no route nothing happens; if Flutter is not ready, the route stays in preferences
        // for the call made by checkFlutterReady.
        if (TextUtils.isEmpty(navTarget)) {
            Log.w("MIO_Notification", "NotificationNavChannel: routeToLocalPage， route = null");

            return;
        }
        if (!flutterReady) {
            return;
        }
        Map<String, Object> maps = new HashMap<>();
        maps.put("routeName", navTarget);
        MethodChannel methodChannel = this.methodChannel;
        if (methodChannel != null) {
            methodChannel.invokeMethod("routeFlutterPage", maps, new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object result) {
                    Log.d("MIO_Notification", "routeToLocalPage : success");
                    pendingNavParams = null;
                    // Every reply removes the cached route, so it is not replayed after Flutter
                    // answers; success and error also clear pendingNavParams.
                    SPUtils.removeKey("cache_type_shared_flutter_route");
                }

                @Override
                public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                    Log.d("MIO_Notification", "routeToLocalPage : error, " + errorMessage);
                    pendingNavParams = null;
                    SPUtils.removeKey("cache_type_shared_flutter_route");
                }

                @Override
                public void notImplemented() {
                    Log.d("MIO_Notification", "routeToLocalPage : notImplemented");
                    SPUtils.removeKey("cache_type_shared_flutter_route");
                }
            });
        }
    }
}
