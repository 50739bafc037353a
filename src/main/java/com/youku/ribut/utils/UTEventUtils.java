/*
 * Sends a custom UT analytics hit through the default tracker, built from the fixed string
 * ribut_service, the number 19999, the given page, two empty strings and the property map.
 */
package com.youku.ribut.utils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;

public class UTEventUtils {

    public static void sendCustomEvent(String page, HashMap properties) {
        try {
            // A null map is replaced with an empty one, so the hit builder always gets a map.
            if (properties == null) {
                properties = new HashMap();
            }
            UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder("ribut_service", 19999, page, "", "",
                    properties);
            // Any Exception from building or sending is caught and printed, so callers never see
            // it.
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception e) {
            e.toString();
            e.printStackTrace();
        }
    }


}
