package com.eldedex.android.OneService_impl;

public final class BuildConfig {
}
