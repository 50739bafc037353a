/*
 * Declares an empty public class in the shortvideo base util package.
 */
package com.youku.shortvideo.base.util;

public class PackageUtils {
}
