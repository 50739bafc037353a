// Stand-in for the UT (UserTrack) analytics SDK (not served): a hit built from page, event id, args and params.
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {
    public UTOriginalCustomHitBuilder(String pageName, int eventId, String arg1, String arg2, String arg3,
                                      Map<String, String> params) {
        setProperties(params);
        properties.put("_field_page", pageName);
        properties.put("_field_event_id", String.valueOf(eventId));
        properties.put("_field_arg1", arg1);
        properties.put("_field_arg2", arg2);
        properties.put("_field_arg3", arg3);
    }
}
