package com.youku.analytics;

public final class BuildConfig {

}
