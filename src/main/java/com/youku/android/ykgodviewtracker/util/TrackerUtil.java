/*
 * Declares an empty tracker utility class with no members.
 */
package com.youku.android.ykgodviewtracker.util;

public class TrackerUtil {
}
