/*
 * Loads a core from the file path that FileHelper.getSdCoreDecFilePath returns. run() reports
 * csc_scftc and quits unless the process_private_data_dir_suffix option is exactly "0". Otherwise
 * it registers success, exception, setup and switch listeners, finds the file and may tighten the
 * verify policy. It then starts a CoreLoadTask that points at that zip file and takes over this
 * task's callbacks. A local stage code follows progress and is logged in the finally block.
 */
package com.uc.webview.export.internal.setup;

import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.internal.interfaces.IWaStat;
import com.uc.webview.export.internal.utility.FileHelper;
import com.uc.webview.export.internal.utility.Log;
import com.uc.webview.export.internal.utility.StringHelper;

public class SdCoreSetupTask extends BaseTask {
    private static String tag = "bd";
    // Stage codes; the last one reached is logged when run() finishes.
    private static long statCreated = 1;
    private static long statStarted = 2;
    private static long statDecFileFound = 4;
    private static long statDecFileMissing = 8;
    private static long statPrivateDataDir = 16;

    public static String getTag() {
        return tag;
    }

    @Override
    public void run() {
        // The stage code starts at 2 and becomes 16, 8 or 4 depending on how far the run gets.
        long stat = statStarted;
        try {
            IWaStat.WaStat.stat("csc_scftc");
            // A null suffix also fails the equals check, so an unset option returns early too. The
            // finally block still logs stage 16.
            if (!"0".equals((String) UCCore.getGlobalOption("process_private_data_dir_suffix"))) {
                stat = statPrivateDataDir;
                return;
            }
            ((SetupTask) ((SetupTask) onEvent("success", new SuccessCallback(this))).onEvent("exception", new ExceptionCallback(this))).onEvent("setup", new SetupCallback(this)).onEvent("switch", new SwitchCallback(this));
            String decFilePath = FileHelper.getSdCoreDecFilePath(getContext().getApplicationContext());
            Log.debug(tag, ".run sdCoreDecFilePath: " + decFilePath);
            // An empty path sets stage 8 and reports csc_scfe. The exception thrown here is caught
            // by the catch below, so the run just ends.
            if (StringHelper.isEmpty(decFilePath)) {
                stat = statDecFileMissing;
                IWaStat.WaStat.stat("csc_scfe");
                throw new UCSetupException(3035, tag + " not found uc core");
            }
            stat = statDecFileFound;
            // When sc_vrfplc matches either value, VERIFY_POLICY must be present in the options,
            // because it is unboxed here.
            Integer num = (Integer) this.mOptions.get("VERIFY_POLICY");
            String str = (String) UCCore.getParam("sc_vrfplc");
            if ("sc_vrfaha".equals(str)) {
                num = Integer.valueOf(num.intValue() | 0xc000007f);
            } else if ("sc_vrfahs".equals(str)) {
                num = Integer.valueOf((num.intValue() | 0xc000007f) & 0x7fffffff);
            }
            IWaStat.WaStat.stat("csc_scfd");
            // Callbacks go to the core load task under 10002, and the path options are set to null
            // so that only ucmZipFile names the core. scst_flag marks this load.
            UCSetupTask coreLoadTask = (SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) new CoreLoadTask().invoke(10001, this)
                    .invoke(10002, this.mCallbacks)).setOptions(this.mOptions).setup("VERIFY_POLICY", num)
                    .setup("dexFilePath", null)).setup("soFilePath", null)).setup("resFilePath", null))
                    .setup("ucmCfgFile", null)).setup("ucmKrlDir", null)).setup("ucmZipFile", decFilePath))
                    .setup("scst_flag", Boolean.TRUE);
            // The callbacks now belong to the core load task. Clearing them here keeps this task
            // from also holding them.
            this.mCallbacks = null;
            resetCrashFlag();
            coreLoadTask.start();
        } catch (Throwable th) {
        } finally {
            Log.debug(tag, ".run stat: " + stat);
        }
    }
}
