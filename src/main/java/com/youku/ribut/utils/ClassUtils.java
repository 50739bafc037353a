/*
 * Declares an empty utility class with no members.
 */
package com.youku.ribut.utils;

public class ClassUtils {
}
