package com.youku.pedometer;

public final class BuildConfig {
}
