// Stand-in for the HA business error reporter (not served; its server is not rebuilt): send records the report
// in `sent` and in the log.
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BizErrorReporter {
    private static final BizErrorReporter INSTANCE = new BizErrorReporter();

    /** Every report sent, in order. */
    public static final List<BizErrorModule> sent = new CopyOnWriteArrayList<>();

    public static BizErrorReporter getInstance() {
        return INSTANCE;
    }

    public void send(Context context, BizErrorModule module) {
        if (module == null) {
            return;
        }
        sent.add(module);
        Log.e("BizErrorReporter", "type=" + module.businessType + " code=" + module.exceptionCode + " id="
                + module.exceptionId + " aggregation=" + module.aggregationType + " version=" + module.exceptionVersion
                + " thread=" + (module.thread == null ? null : module.thread.getName()) + " arg1=" + module.exceptionArg1
                + " detail=" + module.exceptionDetail, module.throwable);
    }
}
