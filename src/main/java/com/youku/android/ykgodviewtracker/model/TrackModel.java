/*
 * Groups page name, control name, params and a view, which is weakly held so the model does not
 * keep the view alive.
 */
package com.youku.android.ykgodviewtracker.model;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

public class TrackModel {
    public Map<String, String> params;
    public String controlName;//控件id
    public WeakReference<View> viewRef;
    public String pageName;//页面名
}
