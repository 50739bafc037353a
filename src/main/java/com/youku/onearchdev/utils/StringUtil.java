/*
 * Declares an empty utility class with no members.
 */
package com.youku.onearchdev.utils;

public class StringUtil {
}
