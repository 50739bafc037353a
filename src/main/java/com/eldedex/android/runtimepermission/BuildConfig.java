package com.eldedex.android.runtimepermission;

public final class BuildConfig {
}
