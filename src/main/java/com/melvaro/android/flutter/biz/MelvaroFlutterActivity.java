/*
 * Hosts the Flutter UI and wires native services to it. When the engine is configured, each known
 * channel name is bound to its handler on the Dart executor and recorded in ChannelManager,
 * replacing any earlier entry with the same name. onCreate puts debug options on the launch intent
 * before the engine starts, then registers a network image loader and the chat SDK. On every focus
 * gain, marker text read from the clipboard is sorted into preference keys, and pending push
 * routing is then handed to the push alias channel; onResume does the same for push parameters.
 */
package com.melvaro.android.flutter.biz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvaro.android.flutter.biz.alarm.AlarmChannel;
import com.melvaro.android.flutter.biz.alipay.AlipayChannel;
import com.melvaro.android.flutter.biz.beauty.VisionProcessChannel;
import com.melvaro.android.flutter.biz.businessinfo.BusinessInfoChannel;
import com.melvaro.android.flutter.biz.clip.ClipImageChannel;
import com.melvaro.android.flutter.biz.deviceinfo.DeviceInfoChannel;
import com.melvaro.android.flutter.biz.h5.H5LauncherChannel;
import com.melvaro.android.flutter.biz.imageloader.power_image_loader.PowerImageNetworkLoader;
import com.melvaro.android.flutter.biz.imagepicker.ImagePickChannel;
import com.melvaro.android.flutter.biz.login.AuthLoginChannel;
import com.melvaro.android.flutter.biz.mm.WeiXinSDKHelper;
import com.melvaro.android.flutter.biz.nav.MioNav;
import com.melvaro.android.flutter.biz.notification.MioDialogUtils;
import com.melvaro.android.flutter.biz.notification.NotificationChannel;
import com.melvaro.android.flutter.biz.notification.NotificationNavChannel;
import com.melvaro.android.flutter.biz.orange.OrangeConfigChannel;
import com.melvaro.android.flutter.biz.permission.PermissionChannel;
import com.melvaro.android.flutter.biz.route.NativeLauncherChannel;
import com.melvaro.android.flutter.biz.share.ShareChannel;
import com.melvaro.android.flutter.biz.user.UserInfoChannel;
import com.melvaro.android.flutter.channel.BaseMethodChannel;
import com.melvaro.android.flutter.channel.ChannelManager;
import com.melvaro.android.utils.MelvaRoWebViewUtils;
import com.melvaro.android.utils.MelvaroPlatformViewFactory;
import com.eldedex.android.pushreceiver.utils.PushManager;
import com.taobao.highavailable.HighAvailablePlugin;
import com.taobao.power_image.loader.PowerImageLoader;
import com.youku.analytics.AnalyticsAgent;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.eldedex.config.LaunchUtil;
import com.youku.eldedex.utils.DeviceUtil;
import com.youku.eldedex.utils.SPUtils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MelvaroFlutterActivity extends FlutterActivity {

    public static final int defaultIndex = 0;

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        // Creates every native method channel and keeps one instance per channel name in the manager
        ChannelManager manager = ChannelManager.getInstance();
        // With a null executor the whole channel loop is skipped.
        DartExecutor dartExecutor = flutterEngine.getDartExecutor();
        if (dartExecutor != null) {
            for (String channelName : new String[]{"com.melvaro.flutter/nativelauncher", "com.youku.flutter/clipImage",
                    "com.youku.flutter/analytics", "com.youku.flutter/mtop", "com.youku.flutter/upload",
                    "com.melvaro.flutter/pay", "com.melvaro.flutter/deviceinfo", "com.melvaro.flutter/notification",
                    "com.melvaro.flutter/pushalias", "com.melvaro.flutter/h5launcher", "com.melvaro.flutter/permisson",
                    "com.melvaro.flutter/authlogin", "com.melvaro.flutter/alarm", "com.melvaro.flutter/businessInfo",
                    "com.melvaro.flutter/share", "com.youku.flutter/user", "com.youku.flutter/orange",
                    "com.melvaro.flutter/vision_process", "com.melvaro.flutter/imagepick"}) {
                if (TextUtils.isEmpty(channelName)) {
                    continue;
                }
                BaseMethodChannel channel;
                // Every listed name has its own case, so the default branch is reached only by a
                // name added to the array without a matching case, and that name is then skipped.
                switch (channelName) {
                    case "com.melvaro.flutter/permisson":
                        channel = new PermissionChannel(this);
                        break;
                    case "com.melvaro.flutter/pay":
                        channel = new AlipayChannel(this);
                        break;
                    case "com.melvaro.flutter/notification":
                        channel = new NotificationChannel(this);
                        break;
                    case "com.melvaro.flutter/authlogin":
                        channel = new AuthLoginChannel(this);
                        break;
                    case "com.melvaro.flutter/h5launcher":
                        channel = new H5LauncherChannel(this);
                        break;
                    case "com.melvaro.flutter/alarm":
                        channel = new AlarmChannel(this);
                        break;
                    case "com.melvaro.flutter/share":
                        channel = new ShareChannel(this);
                        break;
                    case "com.youku.flutter/mtop":
                        channel = new CommonMtopChannel(this);
                        break;
                    case "com.youku.flutter/user":
                        channel = new UserInfoChannel(this);
                        break;
                    case "com.youku.flutter/orange":
                        channel = new OrangeConfigChannel(this);
                        break;
                    case "com.youku.flutter/upload":
                        channel = new UploadChannel(this);
                        break;
                    case "com.melvaro.flutter/imagepick":
                        channel = new ImagePickChannel(this);
                        break;
                    case "com.melvaro.flutter/pushalias":
                        channel = new NotificationNavChannel(this);
                        break;
                    case "com.melvaro.flutter/vision_process":
                        channel = new VisionProcessChannel(this);
                        break;
                    case "com.melvaro.flutter/businessInfo":
                        channel = new BusinessInfoChannel(this);
                        break;
                    case "com.youku.flutter/analytics":
                        channel = new AnalyticsChannelHandler(this);
                        break;
                    case "com.youku.flutter/clipImage":
                        channel = new ClipImageChannel(this);
                        break;
                    case "com.melvaro.flutter/deviceinfo":
                        channel = new DeviceInfoChannel(this);
                        break;
                    case "com.melvaro.flutter/nativelauncher":
                        channel = new NativeLauncherChannel(this);
                        break;
                    default:
                        channel = null;
                        break;
                }
                // Read for each name. When it is null, the channel still answers Dart calls but is
                // not recorded in the manager, so later findChannel lookups, as in onResume, do
                // not see it.
                Context context = AppInfoProviderProxy.getAppContext();
                if (channel != null) {
                    MethodChannel methodChannel = new MethodChannel(dartExecutor, channelName);
                    methodChannel.setMethodCallHandler(channel);
                    // channelName has to be set before the search below, which compares against
                    // it.
                    channel.channelName = channelName;
                    channel.methodChannel = methodChannel;
                    if (context != null) {
                        List<BaseMethodChannel> channels = manager.getChannelList(context);
                        int index = -1;
                        // A linear search by name keeps one entry per name. A later configuration
                        // finds the old entry at its index, removes it and inserts the new
                        // instance at the same index instead of appending a duplicate, so list
                        // order is kept.
                        for (int i = 0; i < channels.size(); i++) {
                            if (channels.get(i).channelName.equals(channel.channelName)) {
                                index = i;
                                break;
                            }
                        }
                        if (index >= 0) {
                            channels.remove(index);
                            channels.add(index, channel);
                        } else {
                            channels.add(channel);
                        }
                    }
                }
            }
        }

        // The same factory object is registered under both view type ids, so either id creates its
        // views.
        PlatformViewRegistry registry = flutterEngine.getPlatformViewsController().getRegistry();
        MelvaroPlatformViewFactory factory = new MelvaroPlatformViewFactory(flutterEngine.getDartExecutor().getBinaryMessenger());
        registry.registerViewFactory("plugins/MYPlatform", factory);
        registry.registerViewFactory("plugins/MelvaroWebView", factory);
    }

    @Override
    public FlutterShellArgs getFlutterShellArgs() {
        // Appends a --user-authorization-code argument to the default shell arguments before the
        // engine starts.
        FlutterShellArgs args = super.getFlutterShellArgs();
        String token = "YOUR_USER_AUTHORIZATION_CODE";
        args.add("--user-authorization-code=" + token);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();

        // The extras are written to the launch intent before super.onCreate, where FlutterActivity
        // creates the engine and reads its shell arguments from the intent; written any later,
        // they would not reach this engine.
        intent.putExtra("wcg-params", "1");
        if (SPUtils.getBoolean("flutter_attach_quick", false)) {
            SharedPreferences preferences = SPUtils.getConfigPreferences();
            // The port is stored as a long with a default of 9999 and cast to int, and a null
            // preference file gives 0. For example, a stored 8181 yields port 8181.
            int port = (int) (preferences == null ? 0 : preferences.getLong("flutter_attach_quick_port", 9999));
            intent.putExtra("disable-service-auth-codes", true);
            intent.putExtra("observatory-port", port);
        }
        // Set just before super.onCreate, so it marks the moment before engine setup.
        HighAvailablePlugin.preheatStartTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);


        // Registers imageLoader under the "network" key of the loader's a_5 map once
        // super.onCreate has finished.
        PowerImageLoader instance = PowerImageLoader.a();
        PowerImageNetworkLoader imageLoader = new PowerImageNetworkLoader(getApplicationContext());
        instance.a_5.put("network", imageLoader);

        // 注册微信
        WeiXinSDKHelper.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WeiXinSDKHelper helper = WeiXinSDKHelper.getInstance();
        // Any exception from unregistering, such as for a receiver that is not registered, is only
        // printed and does not stop destruction.
        try {
            if (helper.refreshReceiver != null) {
                getApplicationContext().unregisterReceiver(helper.refreshReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("MelvaroFlutter", "onResume() !");
        // Checked on every resume, so the dialog can appear each time the user returns while
        // notifications stay off.
        if (!PushManager.areNotificationsEnabled(this)) {
            MioDialogUtils.showNotificationDialog(this);
        }
        // The empty default means a missing token skips the web view update.
        String loginToken = SPUtils.getString(Constant.MIAO_USER_LOGIN_TOKEN_KEY,"");
        if(!TextUtils.isEmpty(loginToken)) {
            MelvaRoWebViewUtils.updateLoginToken(this,loginToken);
        }

        // instanceof also rejects a null lookup, so routing runs only when configureFlutterEngine
        // recorded the channel. MioNav.thirdPushParams is passed as it stands on every resume.
        if (ChannelManager.getInstance().findChannel(AppInfoProviderProxy.getAppContext(), "com.melvaro.flutter/pushalias") instanceof NotificationNavChannel) {
            NotificationNavChannel notificationNavChannel = (NotificationNavChannel) ChannelManager.getInstance().findChannel(AppInfoProviderProxy.getAppContext(), "com.melvaro.flutter/pushalias");
            notificationNavChannel.pushNavToLocalPage(MioNav.thirdPushParams);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus runs the clipboard check; losing focus does nothing.
        if (hasFocus) {
            Log.e("MelvaroFlutter", "start getSharedCode() !");
            String copyText = "";
            String cachedRoute = SPUtils.getString(Constant.MIAO_SHARED_FLUTTER_ROUTE_SP_KEY,"");
            // The clipboard is read only when the privacy agreement is not needed. Otherwise
            // copyText stays empty and falls into the outer else, which only clears the new-user
            // flag.
            if (!LaunchUtil.isPrivacyAgreementNeeded(this)) {
                Log.e("MelvaroFlutter", "do getSharedCode !");
                copyText = DeviceUtil.getClipboardText(this);
            }

            Log.e("MelvaroFlutter", "getSharedCode() : " + copyText + " cachedRoute = " + cachedRoute);
            // Checked in order: the login marker, the download-source marker, a cached route, then
            // a generic $$...$$ code. Text without "$$melvaro" leaves the clipboard untouched.
            if (copyText != null && copyText.contains("$$melvaro")) {

                if(copyText.contains("$$melvaro_login_")){
                    // The whole text is stored, marker included, and the clipboard is cleared so
                    // the next focus gain does not read the same code again.
                    SPUtils.putString(Constant.MIAO_SHARED_CODE_SP_KEY, copyText);
                    DeviceUtil.clearClipboard(this);
                    SPUtils.putBoolean(Constant.MIAO_NEW_USER_SP_KEY,false);
                } else if(copyText.contains("$$melvaro_dlfrom_")){
                    String code = "";
                    if(!TextUtils.isEmpty(copyText)) {
                        // Tracked only for a device still flagged as new, with a default of true.
                        // Once any branch writes false, later download-source codes are cleared
                        // without being tracked.
                        if(SPUtils.getBoolean(Constant.MIAO_NEW_USER_SP_KEY, true)) {
                            try {
                                // Strips everything up to the end of the 17-character marker
                                // "$$melvaro_dlfrom_" and the last two characters. For example,
                                // "$$melvaro_dlfrom_abc$$" (length 22) gives substring(17, 20) = "abc".
                                // Fewer than two characters after the marker throws and is only logged.
                                code = copyText.substring(copyText.indexOf("$$melvaro_dlfrom_") + 17,copyText.length()-2);
                                // code becomes the name of a custom analytics event whose other
                                // fields are empty.
                                AnalyticsAgent.trackCustomEvent(code, AnalyticsAgent.EVENT_CUSTOM, "", "", "", new HashMap<>());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    DeviceUtil.clearClipboard(this);
                    SPUtils.putBoolean(Constant.MIAO_NEW_USER_SP_KEY,false);
                } else if(!TextUtils.isEmpty(cachedRoute)) {
                    Log.e("MelvaroFlutter", "has cachedRoute return !");
                    DeviceUtil.clearClipboard(this);
                } else {
                    String matched = null;
                    try {
                        // The non-greedy match finds the first text enclosed by two $$ pairs, and
                        // group(0) keeps the delimiters. For example, "hi $$melvaro42$$ x" stores
                        // "$$melvaro42$$". Without a closing $$, matched stays null and null is
                        // stored.
                        String pattern = "\\$\\$(.*?)\\$\\$"; // 定义需要匹配的正则表达式模式
                        Pattern r = Pattern.compile(pattern); // 编译正则表达式
                        Matcher m = r.matcher(copyText);
                        if(m.find()) {
                            matched = m.group(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SPUtils.putString(Constant.MIAO_ACTIONS_CODE_SP_KEY, matched);
                    DeviceUtil.clearClipboard(this);
                    SPUtils.putBoolean(Constant.MIAO_NEW_USER_SP_KEY,false);
                }


            } else {
                // Also reached when the clipboard was not read, so the first focus gain clears the
                // flag in every case.
                SPUtils.putBoolean(Constant.MIAO_NEW_USER_SP_KEY,false);
            }

            // Runs after the clipboard values above have been written, on every focus gain, with
            // the same null-rejecting lookup as in onResume.
            if (ChannelManager.getInstance().findChannel(AppInfoProviderProxy.getAppContext(), "com.melvaro.flutter/pushalias") instanceof NotificationNavChannel) {
                NotificationNavChannel notificationNavChannel = (NotificationNavChannel) ChannelManager.getInstance().findChannel(AppInfoProviderProxy.getAppContext(), "com.melvaro.flutter/pushalias");
                notificationNavChannel.routeToLocalPage();
            }
        }
    }

    @Nullable
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        return super.provideFlutterEngine(context);
    }
}
