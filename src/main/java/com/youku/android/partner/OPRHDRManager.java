/*
 * Process-wide entry point that picks an HDR handler from the device brand on first creation and
 * forwards calls to it. getInstance builds the single instance lazily with double-checked locking
 * on a volatile field. setLcmNitListener swaps the listener and registers or unregisters the
 * handler.
 */
package com.youku.android.partner;

import android.os.Build;

public class OPRHDRManager {

    public static volatile OPRHDRManager instance=null;
    public OPRHDRBase delegate = null;


/**############################## interface ############################*/
    public static OPRHDRManager getInstance()
    {
        if(null == instance){
            synchronized(OPRHDRManager.class){
                if(null == instance){
                    instance = new OPRHDRManager();
                }
            }
        }
        return instance;
    }

    public boolean ensureReady(boolean playDemand){
        return true;
    }


    public boolean setHdrEnabled(boolean enable)
    {
        return delegate.setHdrEnabled(enable);
    }

    public boolean setLcmNitListener(LcmNitListener listener)
    {
        // Holding the handler's lock keeps the listener swap and the registration together,
        // because both handlers' callbacks read lcmNitListener under this same lock.
        synchronized (delegate.lock) {
            delegate.lcmNitListener = listener;
            if (listener != null) {
                return delegate.register();
            }
            delegate.unregister();
            return true;
        }
    }

    /**############################## Inner Func ############################*/
    public OPRHDRManager()
    {
        String strBrand = android.os.Build.BRAND;

        // The brand match ignores case; any other brand gets the base handler, which reports HDR
        // as unavailable.
        if(strBrand.equalsIgnoreCase("vivo")) {
            delegate = new OPRHDRVivo();
        }
        else if(strBrand.equalsIgnoreCase("honor")) {
            delegate = new OPRHDRHonor();
        }
        else{
            delegate = new OPRHDRBase();
        }
    }

}
