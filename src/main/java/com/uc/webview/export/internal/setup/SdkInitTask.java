/*
 * Completes setup using the system WebView, without loading any core package. It creates the
 * CookieSyncManager from the CONTEXT option, fires setup and load, sets SDKFactory key 10021 to 2,
 * and records a UCMRunningInfo with null package data and type 2. It then fires init and switch
 * and reports swv_spv.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.webkit.CookieSyncManager;

import com.uc.webview.export.internal.SDKFactory;
import com.uc.webview.export.internal.interfaces.IWaStat;

public final class SdkInitTask extends SetupTask {
    @Override
    public final void run() {
        try {
            // A RuntimeException here is ignored, so the lifecycle callbacks below still fire.
            CookieSyncManager.createInstance((Context) getOption("CONTEXT"));
        } catch (RuntimeException e) {
        }
        callback("setup");
        callback("load");
        SDKFactory.set(10021, 2);
        // The running info is recorded before init fires, so listeners for init and switch can
        // read it.
        setLoadedUCM(new UCMRunningInfo(getContext(), null, null, null, false, false, null, 2, false, 0));
        callback("init");
        callback("switch");
        IWaStat.WaStat.stat("swv_spv");
    }
}
