/*
 * Checks for a non-null -9002 tag, which ViewDelegate reads as the control name.
 */
package com.youku.android.ykgodviewtracker.track;

import android.view.View;

public class CommonHelper {
    //是否已经添加了点击上报事件
    public static boolean hasTrackTag(View v) {
        if (v.getTag(-9002) != null) {
            return true;
        }
        return false;
    }
}
