// Stand-in for the UT (UserTrack) exposure module (not served): the root layout exposure tracking hosts in.
package com.ut.mini.exposure;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TrackerFrameLayout extends FrameLayout {
    public TrackerFrameLayout(Context context) {
        super(context);
    }

    public TrackerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
