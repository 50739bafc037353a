package com.youku.eldedex.application;

public final class BuildConfig {
}
