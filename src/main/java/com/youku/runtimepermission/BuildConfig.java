package com.youku.runtimepermission;

public final class BuildConfig {}
