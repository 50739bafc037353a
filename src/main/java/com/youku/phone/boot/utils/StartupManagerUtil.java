/*
 * Finds the data Uri of the activity launch waiting in the calling thread's message queue and
 * caches it in a volatile static. resolveUri walks the queue from its head using StartupManager's
 * reflective fields. It stops at the first message the API-specific parser recognises and takes
 * that intent's data. A Uri whose host is arouse is then replaced by its targetUri query parameter
 * when that parses.
 */
package com.youku.phone.boot.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

/**
 * 判断当前的启动情况
 * 获取用于跳转界面的Uri
 */
public class StartupManagerUtil {

    public static volatile Uri cachedUri;

    public static Uri resolveUri() {
        // Once a Uri is cached, later calls return it without rescanning. A null result is not
        // cached, so the next call scans again.
        if (cachedUri != null) {
            return cachedUri;
        }
        StartupContext context = null;
        try {
            // Any failure during the walk is swallowed and leaves context null, including a null
            // reflective field.
            Message msg = (Message) StartupManager.messagesField.get(Looper.myQueue());

            while (msg != null) {
                context = StartupManager.Lazy.instance.parseMessage(msg);
                if (context != null) {
                    break;
                }
                msg = (Message) StartupManager.nextField.get(msg);
            }
        } catch (Exception e) {
        }

        if (context != null&&null != context.intent) {
            cachedUri = context.intent.getData();
        }

        if (cachedUri != null) {
            // Example: a data Uri with host arouse whose targetUri holds a parseable Uri string is
            // replaced by the parsed Uri. An empty or missing targetUri keeps the original.
            if ("arouse".equals(cachedUri.getHost())) {//意味着被唤醒的场景
                Log.e("arouse","launch by arouse");
                String targetUri = cachedUri.getQueryParameter("targetUri");
                if (!TextUtils.isEmpty(targetUri)) {
                    Uri parseUri = null;
                    try {
                        parseUri = Uri.parse(targetUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (parseUri != null) {
                        cachedUri = parseUri;//赋值给cachedUri
                    }
                }
            }
        }

        return cachedUri;
    }
}
