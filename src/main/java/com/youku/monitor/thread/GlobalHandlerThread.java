/*
 * Lazily creates one shared background looper thread and a handler bound to it, both guarded by
 * the class lock.
 */
package com.youku.monitor.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 全局共享的 HandlerThread，首次使用时创建并启动
 */
public class GlobalHandlerThread {

    public static HandlerThread handlerThread;
    public static Handler handler;

    public synchronized static Handler getHandler() {
        // Called for its side effect, so the handler exists before it is returned.
        getHandlerThread();
        return handler;
    }

    public synchronized static HandlerThread getHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("GlobalHandlerThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        return handlerThread;
    }

}
