package com.eldedex.android.flutter;

public final class BuildConfig {
}
