/*
 * Final class that declares no members.
 */
package com.youku.arch.solid.util;

public final class TimeUtil {
}
