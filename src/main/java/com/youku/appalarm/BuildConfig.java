package com.youku.appalarm;

public final class BuildConfig {
}
