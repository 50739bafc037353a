/*
 * Process-wide static switches for the tracker: ViewDelegate checks enableAccessibilityTrack
 * before tracking a click, and DataProcess checks enableErrorReport before raising an alarm.
 */
package com.youku.android.ykgodviewtracker.constants;

import java.util.ArrayList;
import java.util.List;

public class GlobalsContext {
    //track context
    public static boolean enableTrack = true;
    public static boolean enableAccessibilityTrack = true;
    public static boolean enableExposureTrack = true;
    public static boolean debugMode = false;
    public static boolean enableErrorReport = true;
    public static long lastTrackTime;

    public static List<String> keys=new ArrayList<>();
}
