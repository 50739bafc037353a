package com.youku.nobelsdk;

public final class BuildConfig {
}
