package com.youku.android.subtitle;

/**
 * A subtitle effect handed to the engine as is.
 */
public class OPRSubtitleEffect {
}
