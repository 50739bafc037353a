/*
 * Scroll listener that tells an OnBottomCallback when the user has scrolled down to the last item
 * of a RecyclerView. onScrolled records the scroll direction and, while enabled, the last visible
 * position, read through the layout manager type chosen by layoutType. onScrollStateChanged checks
 * those values once scrolling goes idle. All settings are public fields the caller must fill in,
 * including enabled, which starts false.
 */
package com.eldedex.tcbasecommon.views.recycleview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class OnBottomListener extends RecyclerView.OnScrollListener {
    /**
     * Set on every onScrolled call, even while disabled, so it reflects the direction of the most
     * recent scroll step.
     */
    public boolean scrolledDown;
    public int lastVisiblePosition;
    public boolean enabled;
    public OnBottomCallback bottomCallback;

    public int layoutType;//linear 1   grid 2   stagger 3
    /**
     * Reused buffer for the staggered layout, sized once from the span count on first use.
     */
    public int[] lastVisiblePositions;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (!enabled) {
            return;
        }
        // When scrolling stops, the last visible item is the last item and the scroll was down, notify the callback
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int total = layoutManager.getItemCount();
        int lastItem = layoutManager.getItemCount() - 1;
        // Example: with 20 items lastItem is 19; if lastVisiblePosition is 19 at idle and the last
        // step moved down, the callback fires. An empty adapter never fires it.
        if (total > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= lastItem) {
            if (bottomCallback != null && scrolledDown) {
                bottomCallback.onScrollBottom();
            }
        }
    }


    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) scrolledDown = true;
        else scrolledDown = false;
        if (!enabled) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The cast must match the attached layout manager. Any other layoutType leaves
        // lastVisiblePosition unchanged.
        switch (layoutType) {
            case 1:
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case 2:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case 3:
                StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (lastVisiblePositions == null) {
                    lastVisiblePositions = new int[staggeredLayoutManager.getSpanCount()];
                }
                staggeredLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                // The largest per-span position is taken as the last visible item: spans reporting
                // 17 and 19 give 19.
                int max = lastVisiblePositions[0];
                for (int value : lastVisiblePositions) {
                    if (value > max) {
                        max = value;
                    }
                }
                lastVisiblePosition = max;
                break;
            default:
                break;
        }
    }
}
