// Stand-in for the MTOP gateway SDK (not served): requests are answered locally by mtopsdk.mtop.intf.MtopGateway.
package mtopsdk.network.cookie;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** In-memory cookie jar for the MTOP client: domain -> (name -> value). */
public class CookieManager {
    private static final Map<String, Map<String, String>> JAR = new ConcurrentHashMap<>();
    private static volatile Context context;

    public static void setup(Context ctx) {
        if (ctx != null) {
            context = ctx;
        }
    }

    /** Stores "name=value" (attributes after ';' are ignored) for domain. */
    public static void setCookie(String domain, String cookie) {
        if (domain == null || cookie == null) {
            return;
        }
        String pair = cookie.split(";", 2)[0].trim();
        int eq = pair.indexOf('=');
        if (eq <= 0) {
            return;
        }
        Map<String, String> cookies = JAR.computeIfAbsent(domain, d -> new LinkedHashMap<>());
        synchronized (cookies) {
            cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        Log.d("mtopsdk.CookieManager", "setCookie " + domain + " " + pair.substring(0, eq));
    }

    /** "a=1; b=2" for domain, or null when none is stored. */
    public static String getCookie(String domain) {
        Map<String, String> cookies = domain == null ? null : JAR.get(domain);
        if (cookies == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        synchronized (cookies) {
            for (Map.Entry<String, String> e : cookies.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }
}
