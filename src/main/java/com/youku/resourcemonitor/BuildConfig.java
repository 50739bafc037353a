package com.youku.resourcemonitor;

public final class BuildConfig {
}
