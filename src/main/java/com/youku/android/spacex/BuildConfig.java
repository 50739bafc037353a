package com.youku.android.spacex;

public final class BuildConfig {
}
