package com.melvaro.aiflow;

public final class BuildConfig {}
