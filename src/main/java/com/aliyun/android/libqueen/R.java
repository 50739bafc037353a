package com.aliyun.android.libqueen;

public final class R {
    public static final class string {
    }

}
