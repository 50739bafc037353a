package com.youku.arch.apm;

public final class BuildConfig {
}
