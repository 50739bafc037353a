// Stand-in for the WindVane hybrid SDK (not served): the device year class. The device class is not
// measured here, so the year is unknown (-1), as WindVane answers when it cannot tell.
package android.taobao.windvane.jsbridge.utils;

import android.content.Context;

public class YearClass {
    /** The year class of this device; -1 when unknown. */
    public static int c(Context context) {
        return -1;
    }
}
