package com.eldedex.android.OneService;

public final class BuildConfig {
}
