/*
 * Controls app HDR by reaching VivoAppHdrManager through reflection, and forwards panel brightness
 * readings to the listener. init loads the class and builds a manager bound to the context.
 * setHdrEnabled checks that the manager declares isSupportAppHdr, records hdrState and lets
 * applyHdrState call setHdrEnable with the surface. register passes an AppHdrRemoteCallBack to the
 * manager, and its sendResult filters out small brightness changes before notifying
 * lcmNitListener. Each of these reflective calls catches its own exceptions and logs them, so
 * failures surface only as false results.
 */
package com.youku.android.partner;

import android.content.Context;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class OPRHDRVivo extends OPRHDRBase {

    public Class<?> vivoManagerClass = null;
    public Object vivoManager = null;
    public AppHdrRemoteCallBack callBack = null;
    /**
     * Last forwarded brightness and the filter baseline; it starts at 1000 and unregister sets it
     * back to 1000.
     */
    public int lcmNit = 1000;
    /**
     * Whether setHdrEnable was last invoked with 1; it lets applyHdrState skip the call while HDR
     * stays off.
     */
    public boolean hdrActive = false;
/**##############################  Interface   ############################*/

    @Override
    public boolean setHdrEnabled(boolean enable)
    {
        synchronized (lock){
            if(vivoManagerClass != null && vivoManager != null){
                boolean supported = false;
                try {
                    // Support here means only that the method is declared; it is looked up, never
                    // invoked, and a lookup failure leaves supported false.
                    Method isSupportAppHdr = vivoManagerClass.getDeclaredMethod("isSupportAppHdr");
                    if(isSupportAppHdr!=null){
                        supported = true;
                    }
                } catch (Exception e) {
                    Log.e("OPRHDRVivo", "isSupportAppHdr exception:" + e.toString());
                }
                if (!supported) {
                    return false;
                }
                hdrState = enable?1:0;
                return  applyHdrState();
            }
            return false;
        }

    }

    @Override
    public boolean init(Context ctx)
    {
        // Each call retries until both the class and an instance exist; a failure is logged and
        // shows up as a false result.
        if (vivoManagerClass == null || vivoManager == null) {
            try {
                vivoManagerClass = Class.forName("vivo.common.VivoAppHdrManager");
                Constructor constructor = null;
                constructor = vivoManagerClass.getConstructor(Context.class);
                vivoManager = constructor.newInstance(ctx);
            } catch (Exception ex) {
                Log.e("OPRHDRVivo", "hasInstance exception:"+ex.toString());
            }
        }
        return vivoManager !=null && vivoManagerClass != null;
    }


    @Override
    public boolean register()
    {
        try {
            if(vivoManagerClass == null)
                return false;

            // Only one callback is held at a time, so a second register is a no-op.
            if (callBack != null) {
                return true;
            }
            callBack = new AppHdrRemoteCallBack();
            Method registerAppHdrCallBack = vivoManagerClass.getDeclaredMethod("registerAppHdrCallBack", IRemoteCallback.class);
            // setAccessible lets the call reach a declared method that may not be public.
            registerAppHdrCallBack.setAccessible(true);
            registerAppHdrCallBack.invoke(vivoManager, callBack);
            return true;
        }catch (Exception e)
        {
            Log.e("OPRHDRVivo", "registerAppHdrCallBack exception:"+e.toString());
            // Dropping the callback after a failure lets a later register try again.
            callBack = null;
            return false;
        }

    }
    @Override
    public void unregister()
    {
        try {
            if(vivoManagerClass == null)
                return ;
            if(callBack == null)
                return ;

            Method unregisterAppHdrCallBack = vivoManagerClass.getDeclaredMethod("unregisterAppHdrCallBack", IRemoteCallback.class);
            unregisterAppHdrCallBack.setAccessible(true);
            unregisterAppHdrCallBack.invoke(vivoManager,callBack);
            // The callback and baseline are cleared only after the manager accepted the
            // unregister; if it throws, the callback stays set.
            callBack = null;
            lcmNit = 1000;
        } catch (Exception e) {
            Log.e("OPRHDRVivo", "unregisterAppHdrCallBack exception:" + e.toString());
        }

    }

    public class AppHdrRemoteCallBack extends IRemoteCallback.Stub {
        @Override
        public void sendResult(Bundle bundle) throws RemoteException {
            if (bundle == null) {
                return;
            }
            // Brightness arrives as the int extra LcmNit, and Bundle.getInt yields 0 when the key
            // is missing.
            float value = bundle.getInt("LcmNit");
            // Ignore small changes in brightness
            if (lcmNit >= 0 && (Math.abs(lcmNit - value) < 50 || (double) (Math.abs(lcmNit - value) / value) < 0.05d)) {
                return;
            }
            // For example, from 1000 a reading of 1030 was dropped above, while 1200 (difference
            // 200, 200/1200 ≈ 0.17) reaches here and is forwarded whatever hdrState is.
            synchronized (lock) {
                lcmNit = (int) value;
                if (lcmNitListener != null) {
                    lcmNitListener.onLcmNitChange(lcmNit);
                }
            }
        }
    }

    public final boolean applyHdrState()
    {
        try {
            // HDR is on only when it is requested and the surface view is still alive.
            boolean useHdr = (hdrState == 1 && surfaceView.get() != null);
            // Repeated off requests make no reflective call; any on request always calls through.
            if (!useHdr && !hdrActive) {
                return true;
            }
            // Set before the invoke, so a failed call still leaves hdrActive at the new value.
            hdrActive = useHdr;
            Method setHdrEnable = vivoManagerClass.getDeclaredMethod("setHdrEnable", SurfaceView.class, int.class);
            setHdrEnable.setAccessible(true);
            setHdrEnable.invoke(vivoManager, surfaceView.get(), useHdr ? 1 : 0);
        }catch (Exception ex)
        {
            Log.e("OPRHDRVivo", "setAppHdrStatus exception:"+ex.toString());
            return  false;
        }
        return  true;
    }
}
