/*
 * Gives subclasses one static Application, read from the SDK singleton once, when this class first
 * loads.
 */
package com.youku.limitedinfo.impl;

import android.app.Application;

import com.youku.limitedinfo.LimitedSDK;

public class BaseBizImpl {
    public static Application application;
    
    static {
        application = LimitedSDK.INSTANCE.getApplication();
    }
}
