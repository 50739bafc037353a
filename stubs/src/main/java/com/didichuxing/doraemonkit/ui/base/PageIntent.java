// Stand-in for DiDi DoKit's float-page core (not served in the shrunk form the app calls): PageIntent.
package com.didichuxing.doraemonkit.ui.base;

import android.os.Bundle;

/** What FloatPageManager.a(..) opens: the page class, its bundle (b), tag (c) and mode (d, 1 = single instance). */
public class PageIntent {
    public static final int MODE_NEW_INSTANCE = 0;
    public static final int MODE_SINGLE_INSTANCE = 1;

    public Class<? extends BaseFloatPage> a;
    public Bundle b;
    public String c;
    public int d = MODE_NEW_INSTANCE;

    public PageIntent(Class<? extends BaseFloatPage> targetClass) {
        this.a = targetClass;
        this.c = targetClass.getSimpleName();
    }
}
