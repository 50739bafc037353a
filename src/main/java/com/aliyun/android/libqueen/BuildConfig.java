package com.aliyun.android.libqueen;

public final class BuildConfig {
}
