/*
 * A RecyclerView scroll listener whose onScrollStateChanged throws a NullPointerException on every
 * state change.
 */
package com.eldedex.tcbasecommon.halfscreen.pulldown;

import androidx.recyclerview.widget.RecyclerView;

class PullDownDetectorForRecyclerView$2 extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        throw null;
    }
}
