/*
 * An empty class with no fields or methods.
 */
package com.youku.android.subtitle;

public class OPRSubtitleUtils {
}
