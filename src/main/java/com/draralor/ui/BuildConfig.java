package com.draralor.ui;

public final class BuildConfig {
}
