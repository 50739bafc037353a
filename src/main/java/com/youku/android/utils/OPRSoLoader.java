package com.youku.android.utils;

import android.text.TextUtils;

import com.youku.monitor.thread.GlobalHandlerThread;

public class OPRSoLoader {

    public static volatile boolean loaded = false;

    /**
     * Once a load succeeds, the lock and the loaded flag make later calls no-ops. A failed load
     * leaves loaded false, so the next call tries again.
     */
    public synchronized static void loadOprLibrary(boolean allowAsync) {
        if (loaded) {
            return;
        }
        String loadSoSyncSwitch = ApsConfigUtils.getInstance().getConfig(
                "ns_opr2_so_load", "key_load_so_sync", "0");
        // Only the config value "1" forces loading on the calling thread. With any other value,
        // allowAsync set to true posts the load and returns before the library is loaded.
        boolean asyncLoadAllowed = !(
                !TextUtils.isEmpty(loadSoSyncSwitch) && loadSoSyncSwitch.equals("1"));


        if (asyncLoadAllowed) {//apps配置
            if (allowAsync) {
                // 投递到 GlobalHandlerThread 加载 so
                GlobalHandlerThread.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            System.loadLibrary("opr");
                            loaded = true;
                        } catch (Throwable t) {
                            loaded = false;
                            t.printStackTrace();
                        }

                    }
                });
                return;
            }
        }

        try {
            System.loadLibrary("opr");
            loaded = true;
        } catch (Throwable t) {
            loaded = false;
            t.printStackTrace();
        }

    }
}
