/*
 * Callback that OnBottomListener invokes when a downward scroll comes to rest on the last item.
 */
package com.eldedex.tcbasecommon.views.recycleview;

public interface OnBottomCallback {
    void onScrollBottom();
}
