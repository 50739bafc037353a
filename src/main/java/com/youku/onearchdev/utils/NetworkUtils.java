/*
 * Finds a local IPv4 address for the device by scanning its network interfaces in the order they
 * are listed.
 */
package com.youku.onearchdev.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {
    /** The device's first non-loopback IPv4 address, or 127.0.0.1 when it has none. */
    public static String getIpAddress(Context context) {
        try {
            // Any failure while listing lands in the catch, including a null interface list, and
            // ends with the loopback fallback.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped. The first match across all interfaces wins.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}
