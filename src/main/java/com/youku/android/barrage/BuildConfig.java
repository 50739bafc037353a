package com.youku.android.barrage;

public final class BuildConfig {}
