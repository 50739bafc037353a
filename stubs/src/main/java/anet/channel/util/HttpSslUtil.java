// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anet.channel.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** SSL settings used for connections: b/a_5 are the active ones, c/d the platform defaults. */
public class HttpSslUtil {
    public static final SSLSocketFactory c = HttpsURLConnection.getDefaultSSLSocketFactory();
    public static final HostnameVerifier d = HttpsURLConnection.getDefaultHostnameVerifier();
    public static volatile SSLSocketFactory b = c;
    public static volatile HostnameVerifier a_5 = d;
}
