package com.youku.limitedinfo;

import android.app.Application;

/** The limited-info SDK's process-wide state: the application its readers work against. */
public final class LimitedSDK {
    public static final LimitedSDK INSTANCE = new LimitedSDK();

    /** Null until the SDK is given an application. */
    public volatile Application application;

    public Application getApplication() {
        return application;
    }
}
