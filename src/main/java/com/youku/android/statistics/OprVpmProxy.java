package com.youku.android.statistics;

public class OprVpmProxy {

    /**
     * Set by both reporters; reportSummary keeps its own flag and no longer reads this.
     */
    public static boolean registered;
}
