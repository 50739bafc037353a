/*
 * A final class with no members, so it cannot be subclassed.
 */
package com.aliyun.android.libqueen.util;

public final class StorageUtils {
}
