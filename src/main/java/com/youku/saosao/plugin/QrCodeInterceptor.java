/*
 * Base type for QR content handlers, each of which inspects the scanned text and returns true when
 * it has handled it.
 */
package com.youku.saosao.plugin;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class QrCodeInterceptor {
    /**
     * Filled once in the static block with five interceptors in fixed order; CopyOnWriteArrayList
     * allows iteration while entries are added or removed.
     */
    public static final CopyOnWriteArrayList<QrCodeInterceptor> interceptors=new CopyOnWriteArrayList<>();
    static{
        interceptors.add(new WeexDevtoolInterceptor());
        interceptors.add(new DebugSettingsInterceptor());
        interceptors.add(new MiniAppInterceptor());
        interceptors.add(new SafeHostInterceptor());
        interceptors.add(new DynUpdateInterceptor());
    }

    public abstract boolean intercept(Activity activity,String content);
}
