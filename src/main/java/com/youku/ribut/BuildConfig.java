package com.youku.ribut;

public final class BuildConfig {
}
