package com.youku.limitedinfo;

public final class BuildConfig {
}
