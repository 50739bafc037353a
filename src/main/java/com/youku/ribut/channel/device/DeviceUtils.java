/*
 * Declares a public class with no fields or methods.
 */
package com.youku.ribut.channel.device;

public class DeviceUtils {

}
