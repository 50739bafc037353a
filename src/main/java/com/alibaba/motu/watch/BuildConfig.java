package com.alibaba.motu.watch;

public final class BuildConfig {
}
