/*
 * Declares an empty public class that has no fields or methods.
 */
package com.youku.limitedinfo.sdk;

public class NetworkInterface {
}
