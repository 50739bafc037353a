package com.aliyun.maliang.android.libresin;

public final class BuildConfig {
}
