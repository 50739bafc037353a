/*
 * Declares an empty class with no fields or methods.
 */
package com.youku.android.player;

public class OprDecoderInfo {
}
