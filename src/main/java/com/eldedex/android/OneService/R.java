package com.eldedex.android.OneService;

public final class R {

    public static final class string {
    }
}
