// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anet.channel.util;

import android.util.Log;

/** Network SDK logger. c = print switch; g(..) sets whether logs go to TLog. */
public class ALog {
    public static volatile boolean c = true;
    private static volatile boolean useTlog;

    public static void g(boolean useTlog) {
        ALog.useTlog = useTlog;
    }

    public static boolean isUseTlog() {
        return useTlog;
    }

    /** Error line: msg followed by key/value pairs. */
    public static void e(String tag, String msg, String seq, Object... kv) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) {
            sb.append('[').append(seq).append("] ");
        }
        sb.append(msg);
        if (kv != null) {
            for (int i = 0; i + 1 < kv.length; i += 2) {
                sb.append(' ').append(kv[i]).append('=').append(kv[i + 1]);
            }
        }
        Log.e(tag, sb.toString());
    }
}
