package com.youku.android.ykuploadsdk;

public final class BuildConfig {
}
