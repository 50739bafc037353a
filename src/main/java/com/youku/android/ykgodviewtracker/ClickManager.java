/*
 * Finds which view a touch lands on and reports taps that hit no tracked view. findTopmostView
 * descends from the decor view through visible children containing the raw touch point, keeps the
 * smallest one with a track tag, and appends class names of untagged hit views to a path. If the
 * view found has no tag but is clickable, trackClick reports that path, prefixed with the current
 * page name, as missing tracker data.
 */
package com.youku.android.ykgodviewtracker;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ut.mini.UTPageHitHelper;
import com.youku.android.ykgodviewtracker.constants.GlobalsContext;
import com.youku.android.ykgodviewtracker.track.CommonHelper;
import com.youku.android.ykgodviewtracker.track.DataProcess;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 解析点击事件类
 */
public class ClickManager {

    public ClickManager() {

    }

    /**
     * Holds the single shared instance, created when this holder class is first loaded;
     * YKTrackerFrameLayout uses it for every touch.
     */
    public static class SingletonHolder {
        public static final ClickManager instance = new ClickManager();
    }


    //使用递归算法查找最小父类
    public final View findTopmostView(View view, MotionEvent ev, StringBuilder tree) {
        if (view instanceof ViewGroup) {
            ViewGroup frameLayout = (ViewGroup) view;
            for (int i = 0; i < frameLayout.getChildCount(); i++) {
                View child = frameLayout.getChildAt(i);
                float x = ev.getRawX();
                float y = ev.getRawY();
                boolean touchPoint = false;
                int[] location = new int[2];
                child.getLocationOnScreen(location);
                int screenX = location[0];
                int screenY = location[1];
                int width = child.getWidth();
                int height = child.getHeight();
                // Edges count: with a child at screen x 100 and width 200, raw x 100 and 300 both
                // hit.
                if ((x >= screenX) && (x <= (screenX + width)) && (y >= screenY) && (y <= (screenY + height))) {
                    touchPoint = true;
                }
                if (touchPoint && (child.getVisibility() == View.VISIBLE)) {
                    View tempView = findTopmostView(child, ev, tree);
                    // Recursion returns the child itself when nothing inside it qualifies; a
                    // tagged result replaces view only if its measured area is no larger, so a
                    // later sibling of equal area wins.
                    if ((tempView.getMeasuredWidth() * tempView.getMeasuredHeight()) <= (view.getMeasuredWidth() * view.getMeasuredHeight())) {
                        if (CommonHelper.hasTrackTag(tempView)) {
                            view = tempView;
                        }
                    }
                    // Compared against view after any replacement above; tagged views are kept out
                    // of the path string.
                    if ((tempView.getMeasuredWidth() * tempView.getMeasuredHeight()) <= (view.getMeasuredWidth() * view.getMeasuredHeight())) {
                        if (!CommonHelper.hasTrackTag(tempView)) {
                            tree.append(tempView.getClass().getSimpleName()+"->");
                        }
                    }
                }
            }
        }
        return view;
    }

    /**
     * 跟踪点击事件
     * @param page
     * @param ev
     */
    public final void trackClick(Activity page, MotionEvent ev) {
        View decorView = page.getWindow().getDecorView();
        StringBuilder nameBuilder = new StringBuilder(UTPageHitHelper.getInstance().getCurrentPageName()+":");
        final View topView = findTopmostView(decorView, ev, nameBuilder);
        if (!CommonHelper.hasTrackTag(topView) && topView.isClickable()) {
            nameBuilder = nameBuilder.append(decorView.getClass().getSimpleName());
            final StringBuilder finalNameBuilder = nameBuilder;
            FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable() {
                @Override
                public Object call() throws Exception {
                    String name = finalNameBuilder.toString();
                    DataProcess.reportNullParam(decorView, name, "-100", "has no tracker data");
                    return true;
                }
            });
            // run() executes the report on the calling thread, before trackClick returns.
            futureTask.run();
        }
        long costTime = System.currentTimeMillis() - GlobalsContext.lastTrackTime;  //总耗时
    }
}
