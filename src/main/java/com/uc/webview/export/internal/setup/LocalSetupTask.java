/*
 * A BaseTask that reports csc_lsrc and then sets the dex, so, resource, UCM library, kernel
 * directory and config file options to null. Only after that does it run the base task.
 */
package com.uc.webview.export.internal.setup;

import android.util.Pair;

public final class LocalSetupTask extends BaseTask {
    public static boolean isInstance(Object obj) {
        return obj instanceof LocalSetupTask;
    }

    @Override
    public final void run() {
        callbackStat(new Pair("csc_lsrc", null));
        ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) setup("dexFilePath", null)).setup("soFilePath", null)).setup("resFilePath", null)).setup("ucmLibDir", null)).setup("ucmKrlDir", null)).setup("ucmCfgFile", null);
        super.run();
    }
}
