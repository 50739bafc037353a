/*
 * Declares an empty public class with no fields or methods.
 */
package com.youku.interaction.constants;

public class WebViewConstants {
}
