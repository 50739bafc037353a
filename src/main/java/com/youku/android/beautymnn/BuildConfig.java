package com.youku.android.beautymnn;

public final class BuildConfig {
}
