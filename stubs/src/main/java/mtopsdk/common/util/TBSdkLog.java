// Stand-in for the MTOP gateway SDK (not served): requests are answered locally by mtopsdk.mtop.intf.MtopGateway.
package mtopsdk.common.util;

import android.util.Log;

/** SDK logger: writes to android.util.Log while printing is on. */
public class TBSdkLog {
    private static volatile boolean printLog = true;
    private static volatile boolean tLogEnabled = true;

    public static void setPrintLog(boolean enable) {
        printLog = enable;
    }

    public static void setTLogEnabled(boolean enable) {
        tLogEnabled = enable;
    }

    public static void e(String tag, String msg, Throwable t) {
        if (printLog) {
            Log.e(tag, msg, t);
        }
    }
}
