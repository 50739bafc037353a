/*
 * Declares an empty class with no fields or methods.
 */
package com.eldedex.tcbasecommon.utils.urltext;

public class TextUtils {
}
