/*
 * Holds the HDR state that every device-specific handler shares, and supplies defaults that do
 * nothing: setHdrEnabled, init and register all report false, and unregister does nothing.
 */
package com.youku.android.partner;

import android.content.Context;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;

public class OPRHDRBase {

    public Context context = null;

    public LcmNitListener lcmNitListener = null;

    public WeakReference<SurfaceView> surfaceView = null;

    public OPRHDRType.OPR_VIEW_TYPE viewType = OPRHDRType.OPR_VIEW_TYPE.Fullscreen;

    public int hdrState = -1;  //-1 default, 0 off, 1 on

    /**
     * Monitor that subclasses and OPRHDRManager synchronize on when they touch the listener and
     * HDR fields.
     */
    public Object lock = new Object();


/**##############################  Interface   ############################*/

    public boolean setHdrEnabled(boolean enable)
    {
        return false;

    }

    public boolean init(Context context)
    {
        return false;
    }

    public boolean register() {return  false;}
    public void unregister() {}
}
