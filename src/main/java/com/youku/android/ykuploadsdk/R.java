package com.youku.android.ykuploadsdk;

public final class R {
    public static final class string {
    }
}
