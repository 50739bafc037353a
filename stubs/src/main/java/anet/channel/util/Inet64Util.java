// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anet.channel.util;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/** IP stack of this device: f() gives 0 none, 1 IPv4, 2 IPv6, 3 both (non-loopback, non-link-local). */
public class Inet64Util {

    public static int f() {
        boolean v4 = false;
        boolean v6 = false;
        try {
            Enumeration<NetworkInterface> ifs = NetworkInterface.getNetworkInterfaces();
            while (ifs != null && ifs.hasMoreElements()) {
                NetworkInterface ni = ifs.nextElement();
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                Enumeration<InetAddress> addrs = ni.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress a = addrs.nextElement();
                    if (a.isLinkLocalAddress() || a.isLoopbackAddress()) {
                        continue;
                    }
                    if (a instanceof Inet4Address) {
                        v4 = true;
                    } else if (a instanceof Inet6Address) {
                        v6 = true;
                    }
                }
            }
        } catch (Throwable ignored) {
            // No interface information: report no stack.
        }
        return (v4 ? 1 : 0) | (v6 ? 2 : 0);
    }
}
