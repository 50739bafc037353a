/*
 * Turns an incoming push intent into a system notification. handlePushIntent pulls the message
 * bytes and metadata from the intent extras, checks a stored on/off switch, and starts one task
 * per message on the shared thread pool. doInBackground parses the message and stores some types
 * through PushReaderSqlManager under a class lock. It then sets channel and group data, builds the
 * notification with buildNotification and createContentIntent, and posts it only when system
 * notifications are enabled and the rate limit allows. The rate-limit counters are static, shared
 * by all tasks, and updated only under the class lock.
 */
package com.eldedex.android.pushreceiver.controllor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.eldedex.android.R;
import com.eldedex.android.pushreceiver.activity.EmptyActivity;
import com.eldedex.android.pushreceiver.activity.EmptyPushActivity;
import com.eldedex.android.pushreceiver.model.PushMsg;
import com.eldedex.android.pushreceiver.service.DeletePushService;
import com.eldedex.android.pushreceiver.utils.PushManager;
import com.eldedex.android.pushreceiver.utils.PushUtils;
import com.eldedex.android.pushreceiver.utils.UTUtil;
import com.taobao.orange.OrangeConfigImpl;
import com.youku.analytics.AnalyticsAgent;
import com.youku.common.util.LogUtil;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.middlewareservice.provider.kvdata.HighPerfSPProvider;
import com.youku.middlewareservice.provider.kvdata.HighPerfSPProviderProxy;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.joor.Reflect;

/**
 * execute the data processing on a new thread. include a sql operation,
 * so a asyncTask instance of this class should be created and executed only once.
 */
public class DataProcessingAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Per-message inputs copied in by the constructor and read by doInBackground; owner is also
     * read by createContentIntent for the tap intents.
     */
    public String messageContent;
    public String messageSource;
    public String notificationType;
    public String agooId;
    public String owner;

    /**
     * Static rate-limit state shared by all tasks. It is read and written together only inside the
     * synchronized block in doInBackground; maxPushCount is overwritten by every constructor call.
     */
    public static long lastPushTime = 0;
    public static int shownPushCount = 0;
    public static int maxPushCount;


    /**
     * Static entry point. A null intent, null extras or missing "push_msg_content" bytes end here
     * without starting a task.
     */
    public static void handlePushIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        byte[] msgBytes = bundle.getByteArray("push_msg_content");

        if (msgBytes != null) {
            // Decodes the bytes with the platform default charset.
            String msgStr = new String(msgBytes);
            String source = bundle.getString("push_msg_source");
            String notificationType = bundle.getString("push_notification_type");
            if (notificationType == null) {
                // A missing type is inferred from the intent action: the pass-through message
                // action gives "push_through", and any other action, including null, gives
                // "push_shown".
                notificationType = TextUtils.equals("com.youku.android.pushsdk.action.MESSAGE", intent.getAction()) ? "push_through" : "push_shown";
            }
            String agooId = bundle.getString("push_agoo_id");
            // Falls back to "com.eldedex.android" when the key is absent.
            String owner = bundle.getString("push_service_owner_key", "com.eldedex.android");

            bundle.getBoolean("requestPush");

            StringBuilder sb = new StringBuilder();
            sb.append("receive push msg from ").append(source).append(" Type ").append(notificationType).append(" Owner ").append(owner).append(" agooId ").append(agooId);
            LogUtil.error("MYPush.DataProcessingAsyncTask", sb.toString());
            LogUtil.error("MYPush.DataProcessingAsyncTask", "new push msg " + msgStr);

            //校验 push 开关 ，开则执行，关则不执
            int messageRecommendNotice;
            // Lazily creates the shared preference provider by reflection and reads
            // "message_recommend_notice", which defaults to 1 (on). Any failure, including the
            // reflective creation, forces 0, so the message is discarded.
            try {
                if (HighPerfSPProviderProxy.instance == null) {
                    HighPerfSPProviderProxy.instance = (HighPerfSPProvider) Reflect.onClass("com.youku.middlewareservice_impl.provider.storage.HighPerfSPProviderImpl")
                            .create().get();
                }
                messageRecommendNotice = HighPerfSPProviderProxy.instance.getInt("pushreceiver_id", "message_recommend_notice", 1);
            } catch (Throwable e) {
                com.alipay.camera.open.a_2.logException(e,
                        new StringBuilder("Create AutoProxyClass instance error, implClassName: com.youku.middlewareservice_impl.provider.storage.HighPerfSPProviderImpl  Throwable: "),
                        "OneService");
                messageRecommendNotice = 0;
            }
            if(messageRecommendNotice == 1){//消息推荐提醒
                // A new task is created for every message because an AsyncTask can run only once.
                // The thread pool lets several tasks run at the same time, which is why the
                // storage and the counters are locked.
                new DataProcessingAsyncTask(msgStr, source, notificationType, agooId, owner).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                LogUtil.debug("MYPush.DataProcessingAsyncTask", "Push is off, discard the push msg");
            }

        } else {
            LogUtil.debug("MYPush.DataProcessingAsyncTask", "receive NULL push msg");
        }
    }

    /**
     * Builds the notification for a parsed message. It registers channel "1" on every call, so the
     * channel exists before the builder uses its id. Callers must set msg.agooID first because it
     * becomes the group key.
     */
    public final NotificationCompat.Builder buildNotification(PushMsg msg) {
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(msg.content);
        style.bigText(msg.desc);


        String notificationChannelIdDefault = "1";
        String notificationChannelNameDefault = "默认";
        int notificationImportanceDefault = NotificationManager.IMPORTANCE_HIGH;


        String channelId = "";
        String channelName = "";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        // 高版本机型  适配 8.0以上的通知样式


        channelId = notificationChannelIdDefault;
        channelName = notificationChannelNameDefault;
        importance = notificationImportanceDefault;


        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setShowBadge(true);

        NotificationManager notificationManager = (NotificationManager) AppInfoProviderProxy.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppInfoProviderProxy.getAppContext(), channel.getId());

        // Base look: content as title, desc as body and big text, title as ticker. Auto-cancel
        // removes the notification when it is tapped.
        builder.setSmallIcon(R.drawable.push_small_icon)
                .setLargeIcon(BitmapFactory.decodeResource(AppInfoProviderProxy.getAppContext().getResources(), R.drawable.push_large_icon)) // large icon
                .setContentTitle(msg.content)
                .setContentText(msg.desc)
                .setStyle(style)
                .setTicker(msg.title)
                .setAutoCancel(true);

        //设置消息分组标志
        builder.setGroupSummary(true);
        // The group key is the agoo id assigned in doInBackground, so messages that share an id
        // are grouped.
        builder.setGroup(msg.agooID);

        builder.setPriority(Notification.PRIORITY_MAX);

        builder.setDefaults(Notification.DEFAULT_ALL);// 设置向后的版本全部为默认效果
        builder.setCategory(Notification.CATEGORY_MESSAGE);

        // For types below 20, createContentIntent returns null, so such notifications have no tap
        // action.
        PendingIntent contentIntent = createContentIntent(AppInfoProviderProxy.getAppContext(), msg, "IMG");
        builder.setContentIntent(contentIntent);

        Context context = AppInfoProviderProxy.getAppContext();
        Intent deleteIntent = new Intent();
        deleteIntent.setFlags(876609536);

        deleteIntent.putExtra("PushMsg", msg);

        deleteIntent.setClass(context, DeletePushService.class);
        // The "_del" suffix keeps this request code apart from the tap codes built from the same
        // mid, so the PendingIntents do not replace each other. FLAG_UPDATE_CURRENT refreshes the
        // extras when the same mid arrives again.
        int requestCodeHash = (msg.mid + "_del").hashCode();

        PendingIntent pi;
        // Android 12 (S) and later require a mutability flag on PendingIntents, so IMMUTABLE is
        // added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pi = PendingIntent.getService(context, requestCodeHash, deleteIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pi = PendingIntent.getService(context, requestCodeHash, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder.setDeleteIntent(pi);

        if (msg.priority >= Notification.PRIORITY_MIN && msg.priority <= Notification.PRIORITY_MAX) {
            builder.setPriority(msg.priority);
            //默认优先级高,发出通知立即显示。
            builder.setPriority(Notification.PRIORITY_MAX);
        }
        // Action buttons and rich styles apply only to types above 20. Type 20 still gets a tap
        // intent, because createContentIntent uses >= 20, but it gets no buttons or picture. For
        // these types, actionItems must not be null.
        if (msg.type > 20) {
            if (msg.actionItems.size() > 0) {
                for (PushMsg.SchemeActionItem actionItem : msg.actionItems) {
                    // Each button gets its own PendingIntent whose request code comes from the
                    // action's position in actionItems.
                    builder.addAction(0, actionItem.desc, createContentIntent(AppInfoProviderProxy.getAppContext(), msg, actionItem.action));
                }
            }

            String img = msg.img;
            if (!TextUtils.isEmpty(img)) {
                try {
                    URL imgURL = new URL(img);
                    Bitmap bp;
                    // Downloads the image synchronously on this background thread;
                    // try-with-resources closes the stream. Any failure, such as a bad URL or a
                    // network error, is logged and keeps the big-text style.
                    try (InputStream imgStream = (InputStream) imgURL.getContent()) {
                        bp = BitmapFactory.decodeStream(imgStream);
                    }

                    NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle()
                            // 设置内部标题
                            .setBigContentTitle(msg.content)
                            // 设置第二行文本
                            .setSummaryText(msg.desc)
                            // 设置内部 bitmap 图片
                            .bigPicture(bp)
                            .bigLargeIcon(BitmapFactory.decodeResource(AppInfoProviderProxy.getAppContext().getResources(), R.drawable.push_large_icon));

                    // The downloaded bitmap replaces the resource large icon in the collapsed
                    // view.
                    builder.setLargeIcon(bp);
                    builder.setStyle(bigStyle);
                } catch (Exception e) {
                    LogUtil.error("MYPush.DataProcessingAsyncTask", e.toString());
                }
            } else {
                // Splits on any single CR or LF, so "a\nb" gives 2 lines and "a\r\nb" gives 3
                // (with an empty middle line). Only more than one part switches to the inbox
                // style; a single line keeps the big-text style. desc must not be null here.
                String[] description = msg.desc.split("\r|\n");
                if (description != null && description.length > 1) {
                    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                    inboxStyle.setBigContentTitle(msg.content);

                    for (int i = 0; i < description.length; i++) {
                        inboxStyle.addLine(description[i]);
                    }
                    builder.setStyle(inboxStyle);

                }
            }
        }

        return builder;
    }

    /**
     * 内容点击意图构建
     */

    public PendingIntent createContentIntent(Context context, PushMsg msg, String action) {
        // Builds the tap intent carrying the message, the origin "push", the action and the owner.
        Intent tapIntent = new Intent();
        tapIntent.setFlags(876609536);

        tapIntent.putExtra("PushMsg", msg);
        tapIntent.putExtra("from", "push");
        tapIntent.putExtra("action", action);
        tapIntent.putExtra("owner", owner);
        PendingIntent pi = null;
        // Provisional request code. It is only used, and replaced, when type is 20 or more; below
        // that the method returns null.
        int requestCodeHash = msg.mid.hashCode();

        if (msg.type >= 20) {

            boolean matchDevices = false;
            try {
                // A brand check, with errors swallowed and logged only when debug logging is on,
                // picks which trampoline activity opens on tap.
                if (Build.BRAND.equalsIgnoreCase("meizu")) {
                    matchDevices = true;
                }
            } catch (Throwable e) {
                if (LogUtil.debugLogEnabled && !TextUtils.isEmpty("check devices error")) {
                    Log.e("YKPush", "check devices error", e);
                }
            }
            if (matchDevices) {
                tapIntent.setClass(context, EmptyPushActivity.class);
            } else {
                tapIntent.setClass(context, EmptyActivity.class);
            }
            // Request codes are unique per button. For example, with mid "m1", the picture tap
            // uses "m1_img" and the second action uses "m1_1". An action not found in actionItems
            // gives "m1_-1".
            if ("IMG".equals(action))
                requestCodeHash = (msg.mid + "_img").hashCode();
            else
                requestCodeHash = (msg.mid + "_" + msg.actionItems.indexOf(PushMsg.SchemeActionItem.newInstance(action))).hashCode();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pi = PendingIntent.getActivity(context, requestCodeHash, tapIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pi = PendingIntent.getActivity(context, requestCodeHash, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
        return pi;
    }

    /**
     * Besides storing the inputs, sets the shared maxPushCount from the "max_push" config value;
     * an unparsable value falls back to 3.
     */
    public DataProcessingAsyncTask(String content,
                                   String source, String notificationType, String agooId, String owner) {
        messageContent = content;
        messageSource = source;
        this.notificationType = notificationType;
        this.agooId = agooId;
        this.owner = owner;

        try {
            maxPushCount = Integer.parseInt(OrangeConfigImpl.k.d("youku_push_config_android",
                    "max_push", "3"));
        } catch (Exception e) {
            maxPushCount = 3;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("max push count=").append(maxPushCount);
        String log = sb.toString();
        if (LogUtil.debugLogEnabled) {
            TextUtils.isEmpty(log);
        }
    }

    @Override
    public Boolean doInBackground(Void... params) {
        String content = messageContent;
        String source = messageSource;
        String notificationType = this.notificationType;
        String agooId = this.agooId;
        String owner = this.owner;
        boolean isPushThrough = TextUtils.equals(notificationType, "push_through");

        LogUtil.debug("MYPush.DataProcessingAsyncTask", "processingData()! ");

        // A message that cannot be parsed is only logged; nothing is stored or shown.
        PushMsg msg = PushMsg.parse(content);

        if (msg == null) {
            LogUtil.debug("MYPush.DataProcessingAsyncTask", "processingData() ： msg is null ! ");
        } else {
            // Fills in empty text: the content falls back to a fixed string and the title falls
            // back to the content, so the notification never lacks a title or ticker.
            if (TextUtils.isEmpty(msg.content)) {
                msg.content = "妙鸭";
            }
            if (TextUtils.isEmpty(msg.title)) {
                msg.title = msg.content;
            }

            boolean duplicated = false;
            StringBuilder sb = new StringBuilder("processingData() ： msg, id : ")
                    .append(msg.mid).append(" type : ").append(msg.type).append(" content : ").append(msg.content);
            LogUtil.debug("MYPush.DataProcessingAsyncTask", sb.toString());


            // 添加一条push消息
            switch (msg.type) {
                // Only these three types are saved to storage; all other types skip straight to
                // display.
                case PushMsg.TYPE_CUSTOM:
                case PushMsg.TYPE_NEWVIDEO:
                case PushMsg.TYPE_LIVE_TELECAST:

                    // The class lock serializes storage access across tasks running in parallel on
                    // the pool.
                    synchronized (PushReaderSqlManager.class) {
                        if (!TextUtils.isEmpty(content)) {
                            String encodeMsg = null;
                            try {
                                // The raw payload is URL-encoded before storage; if encoding
                                // fails, the unencoded text is stored.
                                encodeMsg = URLEncoder.encode(content);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }


                            PushReaderSqlManager pushReaderSqlManager = null;

                            try {
                                pushReaderSqlManager
                                        = PushReaderSqlManager.getInstance(AppInfoProviderProxy.getAppContext());

                                // add returns true for a new message, so duplicated is its
                                // negation. If storage throws, duplicated stays false. The flag is
                                // only logged; it does not stop display.
                                duplicated = !pushReaderSqlManager.add(encodeMsg == null ? content : encodeMsg, source,
                                        notificationType, agooId, owner);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Always clears the static instance after use, so the next task
                                // gets the instance again through getInstance.
                                PushReaderSqlManager.reset();
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
            // Normalizes a null source so the equals calls below cannot throw.
            if (source == null) {
                source = "";
            }

            //push渠道添加渠道号
            if (source.equals("alipay")) {
                msg.channelType = "zfbs";
            } else if (source.equals("youku")) {
                msg.channelType = "yks";
            }

            // Must come before buildNotification, which uses this value as the group key.
            msg.agooID = agooId;


            // Pass-through messages with an id, other than inner pushes, report an arrival event
            // here, before any display check.
            if (isPushThrough && msg.mid != null && msg.type != PushMsg.TYPE_INNER_PUSH) {
                HashMap<String, String> utParamsMap = PushUtils.buildTrackParams(msg, owner, "arrive");

                AnalyticsAgent.g("page_dl_push", AnalyticsAgent.EVENT_CUSTOM, "pushbox_arrive", "", "", utParamsMap);
            }
            LogUtil.debug("MYPush.DataProcessingAsyncTask", "processingData() ： msg, agooID : " + msg.agooID + " duplicated : " + duplicated);

            if (msg.type == PushMsg.TYPE_INNER_PUSH) {
                String channelType = msg.channelType;
                String mid = msg.mid;
                if (!TextUtils.isEmpty(mid)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("eventType", "innerpush");
                    map.put("actionType", "pusharrive");
                    if (!TextUtils.isEmpty(channelType)) {
                        map.put("type", channelType);
                    }
                    map.put("mid", mid);
                    map.put("token", UTUtil.getUtdid(AppInfoProviderProxy.getAppContext()) + "1");
                    // pushType is the first two characters of mid, for example "ab123" gives "ab".
                    // The length check avoids an out-of-range substring.
                    if (mid != null && mid.length() > 1) {
                        map.put("pushType", mid.substring(0, 2));
                    }
                }
            }

            LogUtil.debug("MYPush.DataProcessingAsyncTask", "processingData() ： msg, 11111 ");

            // send notification
            Notification notification = null;

            NotificationCompat.Builder builder = null;
            // Any build failure leaves notification null; the display step then only logs it.
            try {
                builder = buildNotification(msg);

                notification = builder.build();


                LogUtil.debug("MYPush.DataProcessingAsyncTask", "processingData: build修改成功");
            } catch (Exception e) {
                e.printStackTrace();
            }


            boolean isSystemNotifyEnabled = false;
            try {
                // If the permission check throws, notifications are treated as disabled and
                // nothing is shown.
                isSystemNotifyEnabled = PushManager.areNotificationsEnabled(AppInfoProviderProxy.getAppContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogUtil.error("MYPush.DataProcessingAsyncTask", "是否开启通知权限 " + isSystemNotifyEnabled);

            if (isSystemNotifyEnabled) {

                boolean throttled;
                synchronized (DataProcessingAsyncTask.class) {
                    // Drops the message only when the cap is reached and the last shown push was
                    // under 5 s ago. With a cap of 3: at count 3, a message 2 s after the last is
                    // dropped, while one 6 s after is shown and the count becomes 4. The count is
                    // only incremented here, so once the cap is reached every message needs a 5 s
                    // gap.
                    throttled = shownPushCount >= maxPushCount && System.currentTimeMillis() - lastPushTime < 5000L;
                    if (!throttled) {
                        shownPushCount++;
                        lastPushTime = System.currentTimeMillis();
                    }
                }
                if (throttled) {
                    LogUtil.error("MYPush.DataProcessingAsyncTask", "msg too much, remove");
                } else {
                    try {
                        // Messages of type 0 pass the throttle and count toward it, but are never
                        // posted.
                        if (msg.type != 0) {
                            if (notification != null) {
                                NotificationManager notificationManager = (NotificationManager) AppInfoProviderProxy.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                // Cancelling before notifying with the mid-hash id replaces any
                                // earlier notification for the same message.
                                notificationManager.cancel(msg.mid.hashCode());
                                notificationManager.notify(msg.mid.hashCode(), notification);
                                // Counts active notifications with the fixed id 10254, which the
                                // branch below uses as a separate summary slot.
                                StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                                int summaryNum = 0;
                                int len = activeNotifications.length;
                                for (int i = 0; i < len; i++) {
                                    int id = activeNotifications[i].getId();
                                    if (id == 10254) {
                                        summaryNum++;
                                    }
                                }

                                // When a 10254 entry already exists, or the device is not the one
                                // brand checked here, the notification is simply re-posted under
                                // its own id.
                                if (summaryNum > 0 || !Build.BRAND.equalsIgnoreCase("xiaomi")) {
                                    notificationManager.cancel(msg.mid.hashCode());
                                    notificationManager.notify(msg.mid.hashCode(), notification);

                                } else {

                                    // Otherwise the notification is posted under id 10254 as the
                                    // group summary. A copy is then rebuilt with the summary flag
                                    // cleared and posted under the message's own id, so the
                                    // message also shows as a child of the group.
                                    notificationManager.cancel(10254);
                                    notificationManager.notify(10254, notification);
                                    builder.setGroupSummary(false);
                                    //如果通知显示不齐全，需要针对个别推送补齐
                                    notificationManager.notify(msg.mid.hashCode(), builder.build());

                                }
                                // Reports the arrival event after posting; it is skipped when
                                // notification is null.
                                HashMap<String, String> utParamsMap = PushUtils.buildTrackParams(msg, owner, "arrive");

                                // 展现成功的上报
                                AnalyticsAgent.g("page_dl_push", AnalyticsAgent.EVENT_CUSTOM, "pushbox_arrive", "", "", utParamsMap);
                            } else {
                                LogUtil.debug("MYPush.DataProcessingAsyncTask", "processingData() ： notification is null ");
                            }
                        }
                    }catch (Exception e){
                        LogUtil.error("MYPush.DataProcessingAsyncTask", e.toString());
                        e.printStackTrace();
                    }



                    int type = msg.type;
                    // New-video and live types send a detail broadcast after the display attempt,
                    // but only when notifications are enabled and the message was not throttled.
                    if (null != msg && (PushMsg.TYPE_NEWVIDEO == type || PushMsg.TYPE_LIVE_TELECAST == type)) {
                        Intent intent = new Intent(
                                "com.youku.phone.push.detail_push");
                        AppInfoProviderProxy.getAppContext().sendBroadcast(intent);
                    }
                }
            }
        }
        return true;
    }

    /**
     * No extra work after the task; the result is unused.
     */
    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }

}
