/*
 * Declares an empty class with no fields or methods.
 */
package com.melvaro.android.utils;

public class AppmonitorUtil {
}
