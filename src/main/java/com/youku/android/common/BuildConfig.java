package com.youku.android.common;

public final class BuildConfig {
}
