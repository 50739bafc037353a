package com.youku.ykwoodpecker;

public final class BuildConfig {

}
