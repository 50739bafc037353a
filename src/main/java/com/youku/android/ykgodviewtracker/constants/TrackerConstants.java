/*
 * Declares an empty constants class with no members.
 */
package com.youku.android.ykgodviewtracker.constants;

public class TrackerConstants {
}
