package com.eldedex.tcbasecommon;

public final class BuildConfig {
  public BuildConfig() {}
}
