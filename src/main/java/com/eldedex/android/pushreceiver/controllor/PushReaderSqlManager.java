/*
 * Storage entry point used by the push task: it is fetched with getInstance under a lock, add
 * reports whether a message is new, and reset clears the static instance afterwards.
 */
package com.eldedex.android.pushreceiver.controllor;

import android.content.Context;

public class PushReaderSqlManager {

    private static PushReaderSqlManager instance;

    public static synchronized PushReaderSqlManager getInstance(Context context) {
        return null;
    }

    // 返回 true 表示为新消息
    public synchronized boolean add(String msg, String source, String notificationType, String agooId, String owner) {
        return true;
    }

    public static synchronized void reset() {
        if (instance != null) {
            instance = null;
        }
    }

}
