package com.eldedex.android;

public final class BuildConfig {
}
