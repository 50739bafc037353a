/*
 * A View touch listener whose onTouch throws a NullPointerException on every call.
 */
package com.eldedex.tcbasecommon.halfscreen.pulldown;

import android.view.MotionEvent;
import android.view.View;

class PullDownDetectorForRecyclerView$1 implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        throw null;
    }
}
