package com.youku.mtop;

import android.content.Context;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import mtopsdk.mtop.intf.Mtop;

/**
 * Holds the app's one MTOP client (instance "INNER"), registered with the build's ttid and the
 * device utdid on first use.
 */
public class MTopManager {

    /** The ttid requests are built with; read from AppInfoProviderProxy when this class loads. */
    public static String ttid = readTtid();

    /** The ttid a request is built with when it names none. */
    public static String defaultTtid = ttid;

    private static volatile Mtop sMtop;

    public static Mtop getMtop() {
        return getMtopInstance();
    }

    private static String readTtid() {
        try {
            return AppInfoProviderProxy.getTtid();
        } catch (Throwable t) {
            return null;
        }
    }

    public static Mtop getMtopInstance() {
        if (sMtop == null) {
            synchronized (MTopManager.class) {
                if (sMtop == null) {
                    Context context = AppInfoProviderProxy.getAppContext();
                    if (ttid == null) {
                        ttid = readTtid();
                    }
                    Mtop mtop = Mtop.instance(Mtop.DEFAULT_INSTANCE_ID, context);
                    mtop.registerTtid(ttid);
                    try {
                        mtop.registerUtdid(AppInfoProviderProxy.getUtdid());
                    } catch (Throwable t) {
                        // utdid stays unset; requests still go out without it.
                    }
                    sMtop = mtop;
                }
            }
        }
        return sMtop;
    }
}
