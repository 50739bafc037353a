/*
 * Boot task that calls PhenixUtil.initPhenix with the application context and logs any Throwable
 * under the ykBoot tag instead of letting it leave run. One constructor sets only the name; the
 * other also sets the ExecuteThread.
 */
package com.youku.phone.boot.task;

import android.util.Log;

import com.alibaba.android.alpha.ExecuteThread;
import com.youku.phone.boot.BootTask;
import com.youku.phone.boot.YkBootConstants;
import com.youku.eldedex.PhenixUtil;

public final class PhenixTask extends BootTask {
    public PhenixTask() {
        super("PhenixTask");
    }

    @Override
    public void run() {
        try {
            PhenixUtil.initPhenix(YkBootConstants.appContext);
        } catch (Throwable throwable) {
            Log.e("ykBoot", "PhenixTask error", throwable);
        }
    }

    public PhenixTask(ExecuteThread executeThread) {
        super("PhenixTask", executeThread);
    }
}
