package com.youku.phone.pandora.ex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
