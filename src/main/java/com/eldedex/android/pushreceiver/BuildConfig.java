package com.eldedex.android.pushreceiver;

public final class BuildConfig {
}
