/*
 * Declares a public class with no members or behaviour.
 */
package com.youku.phone.boot.utils;

public class ToolUtils {
}
