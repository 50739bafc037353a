/*
 * Callbacks that the background view raises. Show and leave events carry an element id, and clicks
 * carry a parameter map. Surface callbacks are also declared.
 */
package com.youku.android.image_editor;

import android.view.SurfaceHolder;

import java.util.Map;

public interface INotifyListener {
    public void barrageShow(long id); //弹幕显示
    public void barrageLeave(long id);   //弹幕离开


    public void onSurfaceCreated(SurfaceHolder holder);
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);
    public void onSurfaceDestroyed(SurfaceHolder holder);

    public void onClickedElement(Map<String,String> params);
}
