/*
 * Initialises MMKV under the app's files directory, loading its native library through ReLinker,
 * and falls back to MMKV's default root if that fails.
 */
package com.youku.phone.boot.task;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.a_2;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.youku.phone.boot.BootTask;
import com.youku.phone.boot.YkBootConstants;

/**
 * @Description: MMKV
 */
public final class MMKVInitTask extends BootTask {

    public MMKVInitTask() {
        super("MMKVInitTask");
    }

    @Override
    public void run() {
        // For example, a files dir of /data/user/0/app/files gives the root
        // /data/user/0/app/files/mmkv.
        String rootDir = YkBootConstants.appContext.getFilesDir().getAbsolutePath() + "/mmkv";
        try {
            // The custom LibLoader has MMKV load its native library through ReLinker, using the
            // app context.
            MMKV.initialize(rootDir,
                    new MMKV.LibLoader() {
                        @Override
                        public void loadLibrary(String libName) {
                            Context context = YkBootConstants.appContext;
                            ReLinker.loadLibrary(context, libName, null, null);
                        }
                    }, MMKVLogLevel.LevelInfo);
        } catch (Exception e) {
            // Only Exceptions reach this block; an Error such as UnsatisfiedLinkError propagates
            // out of run(), and a failure in the fallback below is not caught.
            Log.e("MMKV", "MMKVInitTask Exception: " + e);
            e.printStackTrace();
            // reload the mmkv library, then initialize with the default root
            Context context = YkBootConstants.appContext;
            ReLinker.loadLibrary(context, "mmkv", null, null);
            MMKV.initialize(context);
            // rootDir is cleared so that the debug log shows null when the default root was used.
            rootDir = null;
        }

        // The root is logged only when YkBootConstants.debuggable is set.
        if (YkBootConstants.debuggable) {
            a_2.logDebug("mmkv root: ", rootDir, "MMKV");
        }
    }
}
