/*
 * Declares an empty class with no fields or methods.
 */
package com.youku.network.util;

public class Utils {
}
