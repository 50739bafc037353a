// Stand-in for the UT (UserTrack) analytics SDK (not served): a plugin that sees hits for the event ids it
// attends to (-1 = every event) and may return extra properties for the hit.
package com.ut.mini.module.plugin;

import java.util.Map;

public abstract class UTPlugin {

    public abstract int[] getAttentionEventIds();

    /** Returns the properties to merge into the hit; by default the params unchanged. */
    public Map<String, String> onEventDispatch(String page, int eventId, String arg1, String arg2, String arg3,
                                               Map<String, String> params) {
        return params;
    }

    public static boolean isEventIDInRange(int[] ids, int eventId) {
        if (ids == null) {
            return false;
        }
        for (int id : ids) {
            if (id == -1 || id == eventId) {
                return true;
            }
        }
        return false;
    }
}
