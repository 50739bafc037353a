// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anet.channel.util;

import java.net.URI;

/** Parsed URL: b = host, c = path, e = the whole URL string. */
public class HttpUrl {
    public String b;
    public String c;
    public String e;

    /** Null when url cannot be parsed or has no host. */
    public static HttpUrl parse(String url) {
        try {
            URI uri = URI.create(url);
            if (uri.getHost() == null) {
                return null;
            }
            HttpUrl h = new HttpUrl();
            h.b = uri.getHost();
            h.c = uri.getRawPath();
            h.e = url;
            return h;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public String toString() {
        return e;
    }
}
