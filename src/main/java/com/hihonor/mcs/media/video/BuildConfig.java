package com.hihonor.mcs.media.video;

public final class BuildConfig {
}
