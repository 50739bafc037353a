/*
 * Has no members; referencing it performs no work at all.
 */
package com.youku.monitor.utils;

public class ProcFileUtils {
}
