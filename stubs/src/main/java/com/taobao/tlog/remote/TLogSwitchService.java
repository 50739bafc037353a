// Stand-in for the TLog remote switch service (not served): starts TLog with the given context.
package com.taobao.tlog.remote;

import android.content.Context;
import android.util.Log;

import com.taobao.tao.log.TLogInitializer;

public class TLogSwitchService {
    public static volatile boolean initialized;

    public static void init(Context context) {
        TLogInitializer.getInstance().init(context);
        initialized = true;
        Log.d("TLogSwitchService", "init");
    }
}
