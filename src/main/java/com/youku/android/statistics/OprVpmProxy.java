package com.youku.android.statistics;

public class OprVpmProxy {

    /**
     * Shared by both reporters: reportSummary registers only while this is false, and
     * reportAbnormal sets it true too.
     */
    public static boolean registered;
}
