// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anetwork.channel.config;

import android.util.Log;

/** Network switches: a = SSL enabled; e(..) sets it. */
public class NetworkConfigCenter {
    public static volatile boolean a = true;

    public static void e(boolean sslEnabled) {
        a = sslEnabled;
        Log.i("anet.NetworkConfigCenter", "[setSSLEnabled] enable=" + sslEnabled);
    }
}
