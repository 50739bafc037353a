/*
 * Declares a public class with no fields or methods of its own.
 */
package com.youku.android.utils;

public class OPROpenglUtils {
}
