/*
 * Runs one background thread that reads the head of the main MessageQueue through reflection while
 * catcherManager reports the app in the foreground. Each captured main-thread stack goes into
 * mQueue, keyed by wall-clock time. getRecentBlockStacktrace later returns the stored stacks that
 * fall inside a requested window. Callers share the history through the getInstance singleton, and
 * start must be called once to begin sampling.
 */
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡顿检测：应用在前台时，每秒通过反射读取主线程MessageQueue的队头消息。
 * 若队头消息已到期且与上次检测时相同（hashcode一致），说明主线程阻塞在该消息上，
 * 此时记录主线程堆栈快照，最多保留最近10条。
 */
public class BlockMsgCatcher {


    public static String TAG = "BlockMsgCatcher";

    private boolean started;

    /**
     * -1 means no overdue head message was seen on the previous check, the same sentinel
     * getMessageHashCode returns.
     */
    private int mLastHashCode = -1;

    private static volatile BlockMsgCatcher sInstance;

    /**
     * Keeps the 10 most recently inserted stacks, so an 11th put evicts the oldest. Two captures
     * in the same millisecond share a key, and the later one replaces the earlier.
     */
    private LinkedHashMap<Long, String> mQueue = new LinkedHashMap<Long, String>() {
        @Override
        public boolean removeEldestEntry(Map.Entry<Long, String> eldest) {
            return size() > 10;
        }
    };

    public BlockMsgCatcher() {
    }

    public static BlockMsgCatcher getInstance() {
        // Double-checked locking; the volatile field makes the constructed instance visible to
        // other threads.
        if (sInstance == null) {
            synchronized (BlockMsgCatcher.class) {
                if (sInstance == null) {
                    sInstance = new BlockMsgCatcher();
                }
            }
        }
        return sInstance;
    }


    private String getMainStacktrace(Context context) {
        StackTraceElement[] mainStackTrace = context.getMainLooper().getThread().getStackTrace();
        StringBuilder callStack = new StringBuilder();
        if (mainStackTrace != null) {
            for (int i = 0; i < mainStackTrace.length; i++) {
                callStack.append("\tat ").append(mainStackTrace[i]).append("\n");
            }
            callStack.append("\n");
            return callStack.toString();
        }
        return null;
    }

    private int getMessageHashCode(Message message) {
        // A head message whose time is still in the future is only waiting, not blocking, so it
        // yields -1.
        if (message != null && message.getWhen() < SystemClock.uptimeMillis()) {
            return message.hashCode();
        }
        return -1;
    }

    /**
     * lastTime is a window in milliseconds: with lastTime 5000, stacks captured 0 to 4999 ms ago
     * are returned, in insertion order.
     */
    public  List<String> getRecentBlockStacktrace(long lastTime){
        long now = System.currentTimeMillis();
        List<String> stackMsgList = new ArrayList<String>();
        // The watcher thread writes mQueue without locking, so this iteration can fail; on any
        // throwable an empty list is returned.
        try {
            for (Map.Entry<Long, String> entry:mQueue.entrySet()) {
                long time = now - entry.getKey();
                if (time >= 0 && time < lastTime) {
                    stackMsgList.add("耗时1s以上的调用栈: " + new Date(entry.getKey()).toString() + "\n" + entry.getValue());
                }
            }
        }catch (Throwable tr){
            Log.e(TAG,"getRecentBlockStacktrace获取时，发生同步错误");
            tr.printStackTrace();
            stackMsgList = new ArrayList<String>();
        }
        return stackMsgList;
    }

    public void start(final Context context, final CatcherManager catcherManager) {
        // Later calls return at once, so each instance starts the watcher thread at most once.
        if (started) {
            return;
        }
        started = true;

        new Thread("BlockMsgCatcher") {
            @Override
            public void run() {
                try {
                    MessageQueue mainQueue = context.getMainLooper().getQueue();
                    // Finds the private mMessages field by calling getDeclaredField through
                    // reflection.
                    Field messageField = (Field) Class.class.getDeclaredMethod("getDeclaredField", String.class).invoke(MessageQueue.class, "mMessages");
                    messageField.setAccessible(true);

                    while (true) {

                        if (catcherManager.mIsForeground) {
                            // 通过反射获取msg
                            Message message = (Message) messageField.get(mainQueue);

                            int messageHashCode = getMessageHashCode(message);

                            // Equal hash codes one second apart mean the same overdue message is
                            // still at the head, so the main thread has spent about a second or
                            // more on it.
                            if (messageHashCode != -1 && mLastHashCode == messageHashCode) {

                                String mainStackTrace = getMainStacktrace(context);
                                if (mainStackTrace != null) {
                                    mQueue.put(System.currentTimeMillis(), mainStackTrace);
                                }
                            }

                            mLastHashCode = messageHashCode;
                        } else {
                            // Resetting while in the background stops a message seen before
                            // backgrounding from matching after the app returns to the foreground.
                            mLastHashCode = -1;
                        }

                        // 每秒检测一次
                        Thread.sleep(1000);
                    }
                } catch (Throwable it) {
                    // Any failure, including a missing field, ends the loop and the thread for
                    // good, and because started stays true the thread is not restarted.
                    it.printStackTrace();
                }
            }
        }.start();
    }
}
