/*
 * Declares an empty class with no fields or methods.
 */
package com.melvaro.android.flutter;

public class ChannelCreator {
}
