package com.eldedex.tcbasecommon.views;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldedex.tcbasecommon.R;

/**
 * Helper class to check whether a scroll container can still scroll vertically.
 */
public class ScrollBoundaryUtil {

    /**
     * Checks whether the view at the given point has reached its bottom scroll boundary.
     * <p/>
     * If the view itself can still scroll down, false is returned. Otherwise the visible
     * child under the point is checked recursively.
     *
     * @param view      The view to check
     * @param pt        The coordinates within the view, may be null
     * @param direction If true, returns true once no child under the point decides;
     *                  otherwise returns whether the view can still scroll up
     * @return whether the boundary is reached
     */
    public static boolean canScrollAtPoint(@NonNull View view, PointF pt, boolean direction) {
        // This first check is always for downward scrolling (1), whatever direction is.
        boolean canScrollFurther = view instanceof RecyclerView ? canRecyclerScrollInDirection((RecyclerView) view, 1) : view.canScrollVertically(1);
        if (canScrollFurther && view.getVisibility() == View.VISIBLE) {
            // the view can scroll further
            return false;
        }

        if (view instanceof ViewGroup && null != pt) {
            ViewGroup vg = (ViewGroup) view;
            // the view cannot scroll further, but one of its children might
            int n = vg.getChildCount();
            boolean foundChild = false;
            View foundView = null;
            PointF tempPt = new PointF();
            // Only the first visible child containing the point is used, in child index order.
            for (int i = 0; i < n; i++) {
                View child = vg.getChildAt(i);
                foundChild = isPointInsideChild(child, pt.x, pt.y, tempPt);
                if (foundChild) {
                    // on child found, stop searching
                    foundView = child;
                    break;
                }
            }

            if (foundChild) {
                // a child was found
                pt.offset(tempPt.x, tempPt.y);
                boolean canChildScroll = canScrollAtPoint(foundView, pt, direction);
                pt.offset(-tempPt.x, -tempPt.y);
                return canChildScroll;
            }
        }
        // With direction true, a view tree where nothing under the point scrolls down counts as at
        // the boundary. Otherwise the result is whether this view can scroll up.
        if (direction) {
            return true;
        }
        boolean canScrollLast = view instanceof RecyclerView ? canRecyclerScrollInDirection((RecyclerView) view, -1) : view.canScrollVertically(-1);
        if (!canScrollLast) {
            // the view cannot scroll up
            return false;
        }

        return true;
    }

    private static boolean isPointInsideChild(View view, float x, float y, PointF out) {
        if (view.getVisibility() != View.VISIBLE) {
            out.set(0.0F, 0.0F);
            return false;
        }

        // Translate the point into the child's coordinate space.
        float[] point = {x, y};
        // The parent is always the ViewGroup iterated above, so the cast holds.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        point[0] += (viewGroup.getScrollX() - view.getLeft());
        point[1] += (viewGroup.getScrollY() - view.getTop());

        boolean isInside = (point[0] >= 0 && point[1] >= 0 && point[0] < (view.getWidth()) && point[1] < ((view.getHeight())));

        // if the point is inside the child
        if (isInside) {
            // out holds the offset from parent to child coordinates. Example: child left 100, top
            // 50, no parent scroll, point (120, 80): local point (20, 30), out (-100, -50).
            out.set(point[0] - x, point[1] - y);
            return true;
        }
        out.set(0.0F, 0.0F);
        return false;
    }

    public static boolean canRecyclerScrollInDirection(RecyclerView v, int direction) {
        if (v != null && v.getContext() != null) {
            int verticalScrollOffset = v.computeVerticalScrollOffset();
            int verticalScrollRange = v.computeVerticalScrollRange();
            int verticalScrollExtent = v.computeVerticalScrollExtent();

            // The largest extent seen so far is cached in a view tag
            int cachedExtent = 0;
            try {
                // The tag keeps the largest extent seen, so the extent used below never shrinks
                // between calls.
                Object cachedExtentTag = v.getTag(R.id.trade_home_no_goods_holder_tag);
                cachedExtent = cachedExtentTag instanceof Integer ? ((Integer) cachedExtentTag) : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cachedExtent == 0) {
                v.setTag(R.id.trade_home_no_goods_holder_tag, verticalScrollExtent);
            } else {
                verticalScrollExtent = Math.max(verticalScrollExtent, cachedExtent);
                if (verticalScrollExtent != cachedExtent) {
                    v.setTag(R.id.trade_home_no_goods_holder_tag, verticalScrollExtent);
                }
            }
            int canScrollVerticalRange = verticalScrollRange - verticalScrollExtent;
            // With no scrollable range, neither direction can scroll.
            if (canScrollVerticalRange == 0) return false;
            if (direction < 0) {
                return verticalScrollOffset > 0;
            } else {
                // An offset within 1 px of the end counts as the end. Example: range 2000, extent
                // 800 gives 1200, so down is possible only while the offset is below 1199.
                return verticalScrollOffset < canScrollVerticalRange - 1;
            }
        }
        return false;
    }
}
